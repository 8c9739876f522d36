package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The channels of each main page (0 home, 4 GIF, 5 local, 6 funny, 10 discovery, 11 photo, 16
 * election): every channel the server offers for the page, and the ones the user has added, in
 * the user's order. The list comes from the server's category list and is kept in preferences, as
 * is the user's choice.
 */
public class CategoryManager {
    private static final String PREFS = "category_manager";
    private static final String KEY_SERVER_LIST = "server_list";
    private static final String KEY_SELECTED = "selected_";
    private static final String KEY_SAVED = "saved_categories";
    private static final String KEY_NEW = "new_categories";
    private static final String KEY_SELECTED_JSON = "selected_categories";
    private static final String KEY_BADGE = "badge_shown";
    private static final String KEY_LAST_VISIBLE = "last_visible_position";
    private static volatile CategoryManager instance;
    /** The main pages before the server's list is first kept (the bar's tabs: home, follow, discovery), their channels not yet known. */
    private static final String DEFAULT_PAGES = "[{\"page_id\":0,\"tab_key\":\"general\",\"categories\":[]},"
            + "{\"page_id\":2,\"tab_key\":\"subscribe\",\"categories\":[]},{\"page_id\":10,\"tab_key\":\"discovery\",\"categories\":[]}]";

    /** Told when a page's channel list or the current channel's parameter changes. */
    public interface CategoryManagerListener {
        default void onCategoryListChanged(int index) {
        }

        default void onCategoryAdded(CategoryItem item) {
        }

        default void onCategoryParameterChanged() {
        }

        default void refreshUnAddedList(int position) {
        }

        default void onCategoryUpdated(CategoryItem item) {
        }

        default void onCategoryLoaded(int categoryId) {
        }
    }

    public final Store categoryStore = new Store();
    /** The tab keys of the server's pages, in order (the bar's remote tabs), and each key's place. */
    public final List<String> channelList = new ArrayList<>();
    public final Map<String, Integer> tabIndexMap = new LinkedHashMap<>();
    /** The keys of every page's channels in the server's list. */
    public final List<String> categories = new ArrayList<>();
    public String currentCategory;
    public String currentCategoryParameter;
    public int currentTab;

    private final SharedPreferences prefs;
    private final List<CategoryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Numbers the list requests; keptRequest is the one whose answer was kept last. */
    private final AtomicInteger listRequests = new AtomicInteger();
    private int keptRequest;

    private CategoryManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        categoryStore.parse(prefs.getString(KEY_SERVER_LIST, DEFAULT_PAGES));
    }

    /** Loads the category list at start. */
    public static void init(Context context) {
        getInstance(context).refreshCategories();
    }

    public static CategoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryManager.class) {
                if (instance == null) {
                    instance = new CategoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addListener(CategoryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CategoryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Fetches the category list from the server; on success keeps it and tells the listeners, unless a later request's list was kept already. */
    public void refreshCategories() {
        final String url = ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/category/list");
        final int request = listRequests.incrementAndGet();
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    String body;
                    try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                        body = s.useDelimiter("\\A").hasNext() ? s.next() : "";
                    }
                    JSONObject json = new JSONObject(body);
                    if (!"success".equals(json.optString("message"))) {
                        return;
                    }
                    final String data = json.getJSONArray("data").toString();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request < keptRequest) {
                                return;
                            }
                            keptRequest = request;
                            markNew(categoryStore.allCategories(), data);
                            prefs.edit().putString(KEY_SERVER_LIST, data).apply();
                            categoryStore.parse(data);
                            notifyChannelChanged(0);
                        }
                    });
                } catch (Exception e) {
                    Logger.warn("CategoryManager", "refresh categories failed: " + e);
                }
            }
        });
    }

    /** Channels in the new list that the previous one lacked are marked new (none on the first list). */
    private void markNew(List<String> before, String data) {
        if (before.isEmpty()) {
            return;
        }
        Store fresh = new Store();
        fresh.parse(data);
        JSONArray added = new JSONArray();
        for (String c : fresh.allCategories()) {
            if (!before.contains(c)) {
                added.put(c);
            }
        }
        if (added.length() > 0) {
            setNewCategoriesJson(added.toString());
            setBadgeShown(false);
        }
    }

    /** Fetches the list again; the listeners hear of it as of any refresh. */
    public void reloadCategories(CategoryManagerListener listener) {
        addListener(listener);
        refreshCategories();
    }

    public boolean hasNewCategory() {
        String json = getNewCategoriesJson();
        return !json.isEmpty() && !"[]".equals(json) && !prefs.getBoolean(KEY_BADGE, false);
    }

    public void setBadgeShown(boolean shown) {
        prefs.edit().putBoolean(KEY_BADGE, shown).apply();
    }

    /** False marks the new channels seen (the badge goes); true shows them as new again. */
    public void setHasNewCategory(boolean hasNew) {
        setBadgeShown(!hasNew);
    }

    /** The new marks are cleared once their tab tip was seen. */
    public void clearTabTip() {
        setNewCategoriesJson("");
    }

    public void saveLastVisiblePosition(int position) {
        prefs.edit().putInt(KEY_LAST_VISIBLE, position).apply();
    }

    /** A tab offers the channel editor when its page has more than one channel. */
    public boolean isEditableTab(int pageId, String tabKey) {
        return tabIndexMap.containsKey(tabKey) && categoryStore.page(pageId).size() > 1;
    }

    /** The page's channel with this key; null when the page has none. */
    public CategoryItem getCategoryItem(String category, int pageId) {
        return category == null ? null : categoryStore.page(pageId).get(category);
    }

    /** The channel shown now; EMPTY before one is. */
    public CategoryItem getCurrentCategoryItem() {
        CategoryItem item = getCategoryItem(currentCategory, currentTab);
        return item != null ? item : CategoryItem.EMPTY;
    }

    public String getPreferredCategoryId() {
        CategoryItem item = categoryStore.getDefaultCategory(6);
        return item != null ? item.category : null;
    }

    /** Adds the channel to the current tab; with notify the pager hears of it. */
    public void addCategory(CategoryItem item, boolean notify) {
        if (item == null) {
            return;
        }
        categoryStore.addCategory(currentTab, item);
        if (notify) {
            for (CategoryManagerListener l : listeners) {
                l.onCategoryAdded(item);
            }
        }
    }

    /** Keeps every page's added channels. */
    public void saveCategories() {
        for (Integer pageId : new ArrayList<>(categoryStore.pages.keySet())) {
            saveCategoryList(categoryStore.getCategories(pageId), false, pageId);
        }
    }

    /** Forgets the parameter of the channel shown now (a city picked for the local channel). */
    public void resetCache() {
        currentCategoryParameter = null;
    }

    /** Puts the changed channel (a new parameter) in place of the one with its key. */
    public void updateCategory(CategoryItem item, int pageId, boolean save) {
        CategoryItem old = categoryStore.page(pageId).get(item.category);
        if (old != null) {
            item.default_add = old.default_add;
        }
        categoryStore.page(pageId).put(item.category, item);
        if (save) {
            saveCategoryList(categoryStore.getCategories(pageId), false, pageId);
        }
    }

    /**
     * A web page set the channel's parameter (data: a city picked for the local channel...): the
     * current tab's channel keeps it, and when it is the one shown the listeners hear of it.
     */
    public void updateCategory(String category, String data) {
        CategoryItem item = getCategoryItem(category, currentTab);
        if (item == null) {
            return;
        }
        item.category_parameter = data;
        updateCategory(item, currentTab, true);
        if (category.equals(currentCategory)) {
            currentCategoryParameter = data;
            notifyCategoryChanged(true, currentTab);
        }
    }

    public void notifyCategoryChanged(boolean parameterChanged, int pageId) {
        for (CategoryManagerListener l : listeners) {
            if (parameterChanged) {
                l.onCategoryParameterChanged();
            } else {
                l.onCategoryListChanged(0);
            }
        }
    }

    public String getSavedCategories() {
        return prefs.getString(KEY_SAVED, "");
    }

    public void saveCategories(String json) {
        prefs.edit().putString(KEY_SAVED, json).apply();
    }

    public String getNewCategoriesJson() {
        return prefs.getString(KEY_NEW, "");
    }

    public void setNewCategoriesJson(String json) {
        prefs.edit().putString(KEY_NEW, json).apply();
    }

    public String getSelectedCategoriesJson() {
        return prefs.getString(KEY_SELECTED_JSON, "");
    }

    public void setSelectedCategoriesJson(String json) {
        prefs.edit().putString(KEY_SELECTED_JSON, json).apply();
    }

    /** Keeps the page's channels in the map's order. */
    public void saveCategoryMap(Map<String, CategoryItem> map, boolean notify, int pageId) {
        saveCategoryList(map.keySet(), notify, pageId);
    }

    /** Keeps the page's channels in this order; with notify the listeners hear of it. */
    public void saveCategoryList(Collection<String> categories, boolean notify, int pageId) {
        categoryStore.select(pageId, new ArrayList<>(categories));
        prefs.edit().putString(KEY_SELECTED + pageId, new JSONArray(categories).toString()).apply();
        if (notify) {
            for (CategoryManagerListener l : listeners) {
                l.refreshUnAddedList(currentTab);
            }
        }
    }

    public void notifyChannelChanged(int position) {
        for (CategoryManagerListener l : listeners) {
            l.onCategoryListChanged(position);
        }
    }

    private int selectedIndex;

    /** The channel position the next notifyChanged selects. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private boolean articleCategoryMode;

    /** True while one channel shows on a page of its own (CategoryActivity), whose feeds load as "article_category". */
    public boolean isArticleCategoryMode() {
        return articleCategoryMode;
    }

    public void setArticleCategoryMode(boolean on) {
        articleCategoryMode = on;
    }

    /** Tells the listeners the channel list changed, selecting the position set last (notifyChannelChanged). */
    public void notifyChanged() {
        notifyChannelChanged(selectedIndex);
    }

    public static boolean isSameList(List<CategoryItem> a, List<CategoryItem> b) {
        return a != null && a.equals(b);
    }

    /** The channels of every page, and which of them the user has added. */
    public final class Store {
        private final Map<Integer, Map<String, CategoryItem>> pages = new LinkedHashMap<>();
        /** Each page's first channel in the last list that gave it channels. */
        private final Map<Integer, CategoryItem> defaults = new java.util.HashMap<>();

        /** [{"page_id":0,"categories":[{category, name, default_add...}]}...] */
        void parse(String json) {
            pages.clear();
            if (this == categoryStore) {
                channelList.clear();
                tabIndexMap.clear();
                categories.clear();
            }
            if (json == null || json.isEmpty()) {
                return;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject page = array.getJSONObject(i);
                    int pageId = page.getInt("page_id");
                    if (this == categoryStore && page.has("tab_key")) {
                        tabIndexMap.put(page.getString("tab_key"), channelList.size());
                        channelList.add(page.getString("tab_key"));
                    }
                    JSONArray cats = page.getJSONArray("categories");
                    Map<String, CategoryItem> map = new LinkedHashMap<>();
                    for (int j = 0; j < cats.length(); j++) {
                        CategoryItem item = GsonProvider.getGson().fromJson(cats.getJSONObject(j).toString(), CategoryItem.class);
                        map.put(item.category, item);
                    }
                    pages.put(pageId, map);
                    if (!map.isEmpty()) {
                        defaults.put(pageId, map.values().iterator().next());
                    }
                    if (this == categoryStore) {
                        categories.addAll(map.keySet());
                    }
                    String saved = this == categoryStore ? prefs.getString(KEY_SELECTED + pageId, null) : null;
                    if (saved != null) {
                        JSONArray names = new JSONArray(saved);
                        List<String> list = new ArrayList<>();
                        for (int j = 0; j < names.length(); j++) {
                            list.add(names.getString(j));
                        }
                        select(pageId, list);
                    }
                }
            } catch (Exception e) {
                Logger.warn("CategoryManager", "bad category list: " + e);
            }
        }

        /** The added channels come first in the given order, marked default_add; the others follow. */
        void select(int pageId, List<String> names) {
            Map<String, CategoryItem> all = page(pageId);
            Map<String, CategoryItem> ordered = new LinkedHashMap<>();
            for (String name : names) {
                CategoryItem item = all.get(name);
                if (item != null) {
                    item.default_add = true;
                    ordered.put(name, item);
                }
            }
            for (CategoryItem item : all.values()) {
                if (!ordered.containsKey(item.category)) {
                    item.default_add = false;
                    ordered.put(item.category, item);
                }
            }
            pages.put(pageId, ordered);
        }

        List<String> allCategories() {
            List<String> all = new ArrayList<>();
            for (Map<String, CategoryItem> map : pages.values()) {
                all.addAll(map.keySet());
            }
            return all;
        }

        private final Map<String, Integer> subCategoryPositions = new java.util.HashMap<>();

        /** The sub channel last picked in a page's channel; -1 (the channel itself) when none was. */
        public int getSubCategoryPosition(int pageId, String category) {
            Integer position = subCategoryPositions.get(pageId + "/" + category);
            return position != null ? position : -1;
        }

        public void saveSubCategoryPosition(int pageId, String category, int position) {
            subCategoryPositions.put(pageId + "/" + category, position);
        }

        /** Makes the channel (or sub channel) the one shown now (CategoryManager.currentCategory). */
        public void setCurrentCategory(String category) {
            currentCategory = category;
        }

        /** Whether the store holds the channel (on any page). */
        public boolean hasCache(String category) {
            for (Map<String, CategoryItem> map : pages.values()) {
                if (map.containsKey(category)) {
                    return true;
                }
            }
            return false;
        }

        /** The channel's place among the page's added ones; -1 when it isn't added. */
        public int indexOf(int pageId, String category) {
            return getCategories(pageId).indexOf(category);
        }

        Map<String, CategoryItem> page(int pageId) {
            Map<String, CategoryItem> map = pages.get(pageId);
            if (map == null) {
                map = new LinkedHashMap<>();
                pages.put(pageId, map);
            }
            return map;
        }

        /** The channels the user has added to the page, in order. */
        public Map<String, CategoryItem> getCategoryMap(int pageId) {
            Map<String, CategoryItem> map = new LinkedHashMap<>();
            for (CategoryItem item : page(pageId).values()) {
                if (item.default_add) {
                    map.put(item.category, item);
                }
            }
            return map;
        }

        /**
         * The page's first channel; for a page a later list drops or leaves empty, the first
         * channel of the last list that gave it one (its tab stays on the bar); null when none did.
         */
        public CategoryItem getDefaultCategory(int pageId) {
            for (CategoryItem item : page(pageId).values()) {
                return item;
            }
            return defaults.get(pageId);
        }

        public List<CategoryItem> getCachedCategoryList(int pageId) {
            return new ArrayList<>(getCategoryMap(pageId).values());
        }

        public List<String> getCategories(int pageId) {
            return new ArrayList<>(getCategoryMap(pageId).keySet());
        }

        public List<CategoryItem> getUnAddedCategoryList(int pageId) {
            List<CategoryItem> list = new ArrayList<>();
            for (CategoryItem item : page(pageId).values()) {
                if (!item.default_add) {
                    list.add(item);
                }
            }
            return list;
        }

        /** Adds the channel at the end of the page's added ones; returns them. */
        public Map<String, CategoryItem> addCategory(int pageId, CategoryItem item) {
            List<String> names = getCategories(pageId);
            if (!names.contains(item.category)) {
                names.add(item.category);
            }
            if (!page(pageId).containsKey(item.category)) {
                page(pageId).put(item.category, item);
            }
            select(pageId, names);
            return getCategoryMap(pageId);
        }

        public void removeCategory(int pageId, CategoryItem item) {
            List<String> names = getCategories(pageId);
            names.remove(item.category);
            select(pageId, names);
        }
    }
}
