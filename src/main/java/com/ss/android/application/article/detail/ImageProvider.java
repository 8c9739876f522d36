/*
 * Content provider that serves image files through openFile; its query, insert, update, delete and
 * type methods do nothing. resolveImageFile reads a URI whose third path segment is URL-safe
 * Base64 of deflate-compressed JSON that lists the image's download URLs. If the first URL is
 * already in the image loader's cache, that file is returned. Otherwise, for URIs that allow it, a
 * download is started and null is returned; when the load ends, every registered ImageListener
 * gets the request's payload, a map of extras and the item id.
 */
package com.ss.android.application.article.detail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.target.TargetCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.AdViewList;
import com.ss.android.utils.kit.string.KeyUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider extends ContentProvider {
    public static interface ImageListener {
        void onImageReady(String payload, Map<String, Object> image, long itemId);
    }

    /**
     * Static and shared by every request. Each finished load calls every listener, so a listener
     * receives results for all requests and must tell them apart by payload or item id.
     */
    static AdViewList<ImageListener> listeners = new AdViewList<>();

    public static void addListener(ImageListener newListener) {
        listeners.add(newListener);
    }

    public static void removeListener(ImageListener newListener) {
        listeners.remove(newListener);
        if (!listeners.isEmpty()) {
            return;
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns a read-only descriptor on a cached file. It returns null when resolveImageFile has
     * no file yet, including while a download it started is still running.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws
            FileNotFoundException {
        File file = resolveImageFile(getContext(), uri);
        if (file != null) {
            return ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            return null;
        }
    }
    /**
     * Carries a pending download's data to the load callback. Equality and hash use only the
     * extras map, so two infos with equal extras are equal whatever their payload, URLs or item
     * id.
     */
    static class RequestInfo {
        public final Map<String, Object> extras;
        public final String payload;
        public final List<ImageInfo> urls;
        public final long itemId;
        public RequestInfo(final String payload,
                           final Map<String, Object> extras, final List<ImageInfo> urls, final long itemId) {
            this.extras = extras;
            this.payload = payload;
            this.urls = urls;
            this.itemId = itemId;
        }

        @Override
        public String toString() {
            return "RequestInfo(" + extras + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RequestInfo) {
                RequestInfo other = (RequestInfo) o;
                return extras.equals(other.extras);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return extras.hashCode();
        }
    }

    /**
     * Loads the URL as a file through the default image loader. On success the extras get type set
     * to origin; on failure they get a tip with the tap-to-retry text. Both paths then call every
     * listener with the same extras map, which is changed in place.
     */
    private static void requestImage(Context context, String imageUrl,
                                     final RequestInfo info) {
        ImageLoaderServiceManager.getDefaultLoader().forContext(context)
                .asFile().load(imageUrl).listener(new TargetCallback<File>() {
                    @Override
                    public void onResult(File file, boolean hasMore, ImageRequest imageRequest) {
                        onFileReady(file, hasMore, imageRequest);
                    }

                    public void onFileReady(File file, boolean hasMore, ImageRequest imageRequest) {
                        if (file != null) {
                            info.extras.put("type", "origin");

                            Logger.debug("ImageProvider", "downloadOrGetImage onNext, file path-->" + file.getAbsolutePath());
                        } else {
                            info.extras.put("tip", context.getResources().getString(R.string.ss_tap_to_retry));
                        }

                        for (ImageListener listener : listeners) {
                            if (listener != null && info != null) {
                                listener.onImageReady(info.payload, info.extras, info.itemId);
                            }
                        }

                    }

                    @Override
                    public void onStatus(boolean bSuccess, ImageRequest request) {
                        // Called when the load fails: listeners get the retry tip.
                        onFileReady(null, bSuccess, request);
                    }
                }).submit();
    }
    /**
     * 4 KB scratch buffer for inflating keys, shared across calls and therefore used only under
     * its own lock.
     */
    static final byte[] buffer = new byte[1024 * 4];

    /**
     * Path segments are type, net and key, followed for getimage by group id, width and payload,
     * e.g. getimage/none/KEY/12345/2/p gives payload p, group id 12345 and width 2. An image URI
     * must have exactly three segments and only ever returns a cached file. A getimage URI needs
     * six and downloads on a miss unless net is none. Any other shape returns null, and a decode,
     * JSON or number error is logged and also gives null.
     */
    public static File resolveImageFile(final Context context, final Uri uri) {
        if (Logger.isDebugEnabled()) {
            Logger.verbose("ImageProvider", "== request image " + uri);
        }

        if (uri == null) {
            return null;
        }

        List<String> pathSegments = uri.getPathSegments();
        String payload = "";
        if (pathSegments == null) {
            return null;
        }
        if (pathSegments.size() < 3) {
            return null;
        }
        String type = pathSegments.get(0);
        String net = pathSegments.get(1);
        String imageKey = pathSegments.get(2);
        // Image URI rebuilt for this key with the region's provider suffix; listeners receive it
        // as the url extra.
        String url = "content://com.ss.android.application.article.detail.ImageProvider" + RegionChecker.getProviderSuffix() + "/image/"
                + net + "/" + imageKey;

        // when set, only an already cached image is returned
        boolean local = false;
        if ("image".equals(type) && pathSegments.size() == 3) {
            local = true;
        } else if ("getimage".equals(type) && pathSegments.size() == 6) {
            payload = pathSegments.get(5);
            local = "none".equals(net);
        } else {
            return null;
        }

        try {
            final List<ImageInfo> urls = new ArrayList<>();

            byte[] compressed = Base64.decode(imageKey, Base64.URL_SAFE);
            Inflater decompresser = new Inflater();
            decompresser.setInput(compressed);

            String infoJson = null;

            // The lock guards the shared buffer. The inflated JSON must be 1 to 4095 bytes long; a
            // result that fills all 4096 bytes is rejected because the JSON may have been cut off.
            synchronized (buffer) {
                int length;
                try {
                    length = decompresser.inflate(buffer);
                } finally {
                    decompresser.end();
                }

                if (length <= 0 || length >= buffer.length) {
                    return null;
                }

                infoJson = new String(buffer, 0, length, "UTF-8");
            }

            JSONObject object = new JSONObject(infoJson);
            JSONObject profile = object.getJSONObject("origin");
            String uriString = profile.getString("uri");
            String cacheKey = KeyUtils.toKey(uriString);

            JSONArray items = profile.getJSONArray("urls");
            for (int k = 0, size = items.length(); k < size; ++k) {
                String itemUrl = items.getString(k);
                if (!StringUtils.isEmpty(itemUrl)) {
                    urls.add(new ImageInfo(itemUrl));
                }
            }
            // Only the first non-empty URL is looked up in the cache, preloaded on a hit, and
            // downloaded on a miss.
            if (!urls.isEmpty()) {
                String firstUrl = urls.get(0).mImageInfoUrl;
                File file = ImageLoaderServiceManager.getDefaultLoader().getCacheFile(firstUrl);
                if (file != null && file.exists() && file.isFile()) {
                    ImageLoaderServiceManager.getDefaultLoader().forContext(context).
                            loadUrl(firstUrl).preload();
                    return file;
                }
            }

            if (local) {
                return null;
            }

            // The local check comes first because an image URI has no segments 3 and 4 to parse.
            long groupId = Long.parseLong(pathSegments.get(3));
            int width = Integer.parseInt(pathSegments.get(4));
            if (cacheKey == null || groupId <= 0 || width < 0) {
                return null;
            }

            if (Logger.isDebugEnabled()) {
                Logger.verbose("ImageProvider", "image cache miss, inqueue: " + uriString);
            }

            // The index extra holds the width segment.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("index", width);
            map.put("url", url);
            // With no usable URL no request starts, and the method returns null like every other
            // miss.
            if (!urls.isEmpty()) {
                requestImage(context, urls.get(0).mImageInfoUrl, new RequestInfo(payload,
                        map, urls, groupId));
            }
        } catch (Exception e) {
            Logger.warn("ImageProvider", "proivde image exception: " + e);
        }
        return null;
    }

}
