/*
 * Browser fragment that keeps subscription state in step between a web page and FollowManager.
 * Page requests keyed "FollowDidUpdate" are parsed into subscribe or unsubscribe calls. Changes
 * reported by FollowManager go back to the page as events whose name and fields depend on the
 * category argument. A DiscoveryJsBridge also forwards theme changes to EventBus as
 * PanelVisibility events. The FollowManager listener is added in onActivityCreated and removed in
 * onDestroy.
 */
package com.ss.android.application.app.browser;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.state.PanelVisibility;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.hybird.DiscoveryJsBridge;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionBrowserFragment extends BrowserFragment implements BaseSubscribeManager.SubscribeListener {

  private static final String TAG = "a";
  protected String category;
  protected boolean isResumed = false;

  @Override
  public void onResume() {
    super.onResume();
    // shouldAutoRefresh returns true here, so the flag is set on every resume unless a subclass
    // overrides it.
    if (shouldAutoRefresh()) {
      isResumed = true;
    }

    updateBackground();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (isResumed) {
      isResumed = false;
    }
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final FragmentActivity activity = getActivity();
    // Lets a host activity that implements BrowserFragmentHost get a reference to this fragment
    // once the activity exists.
    if (activity instanceof BrowserFragmentHost) {
      ((BrowserFragmentHost) activity).onFragmentAttached(this);
    }

    final Bundle args = getArguments();
    if (args != null) {
      // Stays null without arguments, and then onSubscribeChanged sends no events.
      category = args.getString("category");
    }

    // Paired with removeListener in onDestroy; without that removal the manager would keep calling
    // into a destroyed fragment.
    FollowManager.getInstance().addListener(this);

    // 监听h5订阅接口
    ttAndroidObj.addRequestCallback(new SchemaUrlHandler.RequestCallback() {
      @Override
      public void onRequestResult(boolean isSuccess, Map<String, String> map, String key) {
        if ("FollowDidUpdate".equals(key)) {
          String sourceIdStr = "";
          String type = null;
          if (map != null) {
            // Only the first JSON object in "actions" is used. For example,
            // {"actions":[{"action_type":"subscribe","id":"123"}]} gives type "subscribe" and id
            // "123".
            String queryData = map.get("queryData");
            if (!TextUtils.isEmpty(queryData)) {
              try {
                JSONObject jsonObject = new JSONObject(queryData);
                JSONArray jsonArray =
                    jsonObject.optJSONArray("actions");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                  Object obj = jsonArray.get(i);
                  if (obj instanceof JSONObject) {
                    type = ((JSONObject) obj).optString(
                        "action_type");
                    sourceIdStr = ((JSONObject) obj).optString("id");
                    break;
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }

          // A missing or non-numeric id becomes source id 0.
          final long sourceId = StringUtils.string2Long(sourceIdStr, 0);
          boolean isSubscribe = FollowManager.getInstance().isSubscribed(sourceId);

          // Unsubscribe runs only for a source already followed. Subscribe is requested whatever
          // the current state, and any other type is ignored.
          if (TextUtils.equals("unsubscribe", type)) {
            if (isSubscribe) {
              FollowManager.getInstance().unsubscribe(sourceId);
            }
          } else if (TextUtils.equals("subscribe", type)) {
            SubscribeListItem subscribeListItem = new SubscribeListItem();
            subscribeListItem.setSourceId(sourceId);
            FollowManager.getInstance().subscribe(subscribeListItem);
          }
        }
      }
    });

    // Forwards each theme-status change from the page as a PanelVisibility event on the default
    // EventBus.
    DiscoveryJsBridge discoveryJsBridge = new DiscoveryJsBridge(getActivity());
    discoveryJsBridge.setListener(new DiscoveryJsBridge.Listener() {
      @Override
      public void onStatusChanged(String usedTheme) {
        PanelVisibility panelVisibility = new PanelVisibility();
        panelVisibility.setState(usedTheme);
        EventBus.getDefault().post(panelVisibility);
      }
    });
    ttAndroidObj.addJsBridge(discoveryJsBridge);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    FollowManager.getInstance().removeListener(this);
  }

  @Override
  public void onSubscribeChanged(long sourceId, boolean subscribe) {
    // Category "72" gets SubscriptionDidUpdate with hasSubscribed as 1 or 0 and a numeric
    // sourceId. Category "401" gets SubscriptionDidChange with a boolean and the id as a string.
    // Other categories get no event.
    if ("72".equals(category)) {
      Map<String, Object> detail = new HashMap<>();
      detail.put("hasSubscribed", subscribe ? 1 : 0);
      detail.put("sourceId", sourceId);
      ttAndroidObj.sendEvent("SubscriptionDidUpdate", detail);
    } else if ("401".equals(category)) {
      Map<String, Object> detail = new HashMap<>();
      detail.put("isSubscribed", subscribe);
      detail.put("subscriptionId", String.valueOf(sourceId));
      ttAndroidObj.sendEvent("SubscriptionDidChange", detail);
    }
  }

  /**
   * Overridable hook that decides whether onResume sets isResumed.
   */
  public boolean shouldAutoRefresh() {
    return true;
  }

  @Override
  protected boolean isCommonParamsNeeded() {
    return true;
  }

  /**
   * Implemented by activities that want this fragment handed to them in onActivityCreated.
   */
  public interface BrowserFragmentHost {
    void onFragmentAttached(SubscriptionBrowserFragment fragment);
  }
}
