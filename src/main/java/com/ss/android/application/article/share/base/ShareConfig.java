/*
 * Holds the share feature's settings as one shared instance of observable setting holders, each
 * created with its own key and default value. applyConfig copies an AppSettings object into most
 * of these holders inside one bulk update, then pushes the share dialog title config into
 * BuzzModelConfig on its own. saveActionItems and getActionItems store and rebuild the ordered
 * list of share action ids. Id 8 is tied to the extra channel kept in shareChannelItems, and
 * getActionItems drops it whenever that channel lacks a title, icon URL or package name. The other
 * accessors read or write single flags and lists, with fallbacks when a holder is null.
 */
package com.ss.android.application.article.share.base;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.ShareActionFactory;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.detailaction.ActionData;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.share.ShareContent2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each holder field is declared with its key and default. getPrefName, getMigrationVersion and
 * onMigrate fill in the ObservableHolder hooks for this class.
 */
public class ShareConfig extends ObservableHolder {

    /** 洗白详情页是否展示分享icon. */
    ObservableHolder.SharePrefBoolean escapedDetailShowShares =
            new ObservableHolder.SharePrefBoolean("escaped_detail_show_shares", false);
    /** 展示的分享项. */
    private ObservableHolder.ObservableValue<List<Integer>> shareActionItems =
            new ObservableHolder.ObservableValue<>("share_action_items", new ArrayList<Integer>(),
                    new TypeProvider<>() {
                        // Returning an anonymous TypeToken subclass is how Gson keeps the full
                        // generic type List<Integer> despite erasure. The other TypeProviders
                        // below do the same for their own types.
                        @Override
                        protected TypeToken<List<Integer>> getTypeToken() {
                            return new TypeToken<List<Integer>>() {
                            };
                        }
                    });
    /** 分享地图的触发点. */
    private ObservableHolder.ObservableValue<List<Long>> shareMapTriggerPoints =
            new ObservableHolder.ObservableValue<>("share_map_trigger_points", new ArrayList<Long>(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<List<Long>> getTypeToken() {
                            return new TypeToken<List<Long>>() {
                            };
                        }
                    });
    /** 其他分享项. */
    private ObservableHolder.ObservableValue<ShareContent2> shareChannelItems =
            new ObservableHolder.ObservableValue<>("share_channel_items_2", new ShareContent2(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<ShareContent2> getTypeToken() {
                            return new TypeToken<ShareContent2>() {
                            };
                        }
                    });
    /** 上一次使用的分享渠道. */
    private ObservableHolder.SharePrefInt lastShareStrategy =
            new ObservableHolder.SharePrefInt("last_share_strategy", 0);
    /** 分享跳转的引导. */
    public ObservableHolder.ObservableValue<AppSettings.ShareDirectGuide> shareDirectGuide =
            new ObservableHolder.ObservableValue<>("share_direct_guide", new AppSettings.ShareDirectGuide(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<AppSettings.ShareDirectGuide> getTypeToken() {
                            return new TypeToken<AppSettings.ShareDirectGuide>() {
                            };
                        }
                    });
    /** Helo 分享相关逻辑配置. */
    public ObservableHolder.ObservableValue<AppSettings.ShareStrategy> heloShareStrategy =
            new ObservableHolder.ObservableValue<>("helo_share_strategy", new AppSettings.ShareStrategy(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<AppSettings.ShareStrategy> getTypeToken() {
                            return new TypeToken<AppSettings.ShareStrategy>() {
                            };
                        }
                    });
    /** Whatsapp分享时添加的后缀. */
    public ObservableHolder.ObservableValue<AppSettings.ShareWhatsappSuffix> whatsappSuffix =
            new ObservableHolder.ObservableValue<>("share_whatsapp_suffix", new AppSettings.ShareWhatsappSuffix(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<AppSettings.ShareWhatsappSuffix> getTypeToken() {
                            return new TypeToken<AppSettings.ShareWhatsappSuffix>() {
                            };
                        }
                    });
    /** 短链相关的配置. */
    public ObservableHolder.ObservableValue<AppSettings.ShareShortLinkConfig> shortLinkConfig =
            new ObservableHolder.ObservableValue<>("share_short_link_config", new AppSettings.ShareShortLinkConfig(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<AppSettings.ShareShortLinkConfig> getTypeToken() {
                            return new TypeToken<AppSettings.ShareShortLinkConfig>() {
                            };
                        }
                    });
    /** UGC相关配置. */
    public ObservableHolder.ObservableValue<BuzzModelConfig.UgcConfig> ugcConfig =
            new ObservableHolder.ObservableValue<>("ugc_config", new BuzzModelConfig.UgcConfig(),
                    new TypeProvider<>() {
                        @Override
                        protected TypeToken<BuzzModelConfig.UgcConfig> getTypeToken() {
                            return new TypeToken<BuzzModelConfig.UgcConfig>() {
                            };
                        }
                    });
    /** 分享APP的文件名. */
    public ObservableHolder.DebugSettingValue apkName =
            new ObservableHolder.DebugSettingValue("share_apk_name", "");
    /** 分享APP的文本标题. */
    public ObservableHolder.DebugSettingValue apkTitle =
            new ObservableHolder.DebugSettingValue("share_apk_title", "");
    /** 一键分享的目标平台. */
    ObservableHolder.SharePrefInt oneKeyShareToPlatform =
            new ObservableHolder.SharePrefInt("one_key_share_to_platform", 0);
    /** facebook 发布权限请求过. */
    private ObservableHolder.SharePrefBoolean postedFbPublishPermission =
            new ObservableHolder.SharePrefBoolean("is_posted_fb_publish_permission", false);
    /** 是否显示分享Apk的Item. */
    public ObservableHolder.SharePrefBoolean apkShareToggle =
            new ObservableHolder.SharePrefBoolean("apk_share_toggle", true);
    /** 是否开启UGC  external 分享. */
    public ObservableHolder.SharePrefBoolean ugcExternalToggle =
            new ObservableHolder.SharePrefBoolean("ugc_external_toggle", false);
    /** 是否开启 auth introduction url. */
    public ObservableHolder.SharePrefBoolean authIntroductionUrlToggle =
            new ObservableHolder.SharePrefBoolean("auth_introduction_url_toggle", false);
    /** whatsapp share image. */
    public ObservableHolder.SharePrefBoolean whatsappShareImage =
            new ObservableHolder.SharePrefBoolean("whatsapp_share_image", false);
    /** facebook story share image. */
    public ObservableHolder.SharePrefBoolean fbStoryShareImage =
            new ObservableHolder.SharePrefBoolean("fbstory_share_image", false);
    /** WhatsApp dialog for video sharing. */
    public ObservableHolder.SharePrefBoolean videoShareDialogWhatsapp =
            new ObservableHolder.SharePrefBoolean("video_share_dialog_whatsapp", false);
    /** 视频和多图时对于WhatsApp分享是否只分享card. */
    public ObservableHolder.SharePrefBoolean shareWhatsappCardForVideoAndMultiImage =
            new ObservableHolder.SharePrefBoolean("share_whatsapp_card_for_video_and_multi_image", false);
    /** 分享时跳过登录的配置. */
    public ObservableHolder.ObservableValue<AppSettings.SkipLoginConfig> skipLoginConfig =
            new ObservableHolder.ObservableValue<>("skip_login_config", new AppSettings.SkipLoginConfig(), new TypeProvider<>() {
                @Override
                protected TypeToken<AppSettings.SkipLoginConfig> getTypeToken() {
                    return new TypeToken<AppSettings.SkipLoginConfig>() {
                    };
                }
            });
    /** Share templates. */
    public ObservableHolder.ObservableValue<AppSettings.ShareTemplates> shareTemplates =
            new ObservableHolder.ObservableValue<>("share_templates", new AppSettings.ShareTemplates(), new TypeProvider<>() {
                @Override
                protected TypeToken<AppSettings.ShareTemplates> getTypeToken() {
                    return new TypeToken<AppSettings.ShareTemplates>() {
                    };
                }
            });

    /**
     * Initialization-on-demand holder. INSTANCE is built the first time getInstance touches this
     * class, and JVM class initialization runs that construction once, even across threads.
     */
    private static class ShareConfigHolder {
        final static ShareConfig INSTANCE = new ShareConfig();
    }

    public static ShareConfig getInstance() {
        return ShareConfigHolder.INSTANCE;
    }

    @Override
    protected String getPrefName() {
        // Uses the runtime class name, so for ShareConfig itself this yields "ShareConfig_share".
        return getClass().getSimpleName() + "_share";
    }

    @Override
    protected int getMigrationVersion() {
        // Reports version 0 and pairs it with an empty onMigrate, so no stored-data migration code
        // runs for this class whatever the old version.
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {}

    /**
     * 应用Appsetting中的share数据.
     */
    public void applyConfig(final AppSettings settings) {
        // Every write below takes the Editor handed to run, so all of them go through this single
        // bulk call rather than through separate set calls.
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor properties) {
                // The null check sits inside run, so bulk is still invoked for null settings but
                // writes nothing. The title config step after the bulk call has its own check.
                if (null == settings) return;
                // Only these holders are fed from AppSettings. shareActionItems,
                // shareChannelItems, shareMapTriggerPoints, lastShareStrategy,
                // postedFbPublishPermission and authIntroductionUrlToggle keep their current
                // values.
                escapedDetailShowShares.set(settings.mShowDetailHeaderShares, properties);
                oneKeyShareToPlatform.set(settings.mSilentShareToPlatformTrigger, properties);
                whatsappShareImage.set(settings.mWhatsAppShareImage, properties);
                fbStoryShareImage.set(settings.mFbStoryShareImage, properties);
                shareDirectGuide.set(settings.shareDirectGuide, properties);
                whatsappSuffix.set(settings.shareWhatsappSuffix, properties);
                heloShareStrategy.set(settings.mShareStrategy, properties);
                shortLinkConfig.set(settings.shareShortLinkConfig, properties);
                ugcConfig.set(settings.ugcConfig, properties);
                apkName.set(settings.shareApkName, properties);
                apkTitle.set(settings.shareApkTitle, properties);
                apkShareToggle.set(settings.shareApkToggle, properties);
                ugcExternalToggle.set(settings.ugcExternalPathToggle, properties);
                skipLoginConfig.set(settings.skipLoginConfig, properties);
                shareTemplates.set(settings.shareTemplates, properties);
                videoShareDialogWhatsapp.set(settings.enableOfVideoShareDialogWhatsapp, properties);
                shareWhatsappCardForVideoAndMultiImage.set(settings.shareWhatsAppCardForVideoAndMultiImage, properties);
            }
        });
        // Applied outside the bulk update, straight to BuzzModelConfig's observable value. A null
        // title config leaves whatever value it already holds.
        if (settings != null && settings.mBuzzShareDialogTitleConfig != null) {
            BuzzModelConfig.INSTANCE.getUgShareDialogTitleConfig().setValue(settings.mBuzzShareDialogTitleConfig);
        }
    }

    /**
     * 存储分享动作.
     */
    public void saveActionItems(List<ActionData> data) {
        // A null list returns before any write, so the stored ids and channel stay as they were.
        if (null == data) return;
        List<Integer> items = new ArrayList<>();
        for (ActionData action : data) {
            // Null entries are skipped. Every other id is kept in input order, duplicates
            // included.
            if (null == action) continue;
            items.add(action.getActionId());
            // Only an id-8 action with a non-null extra channel updates shareChannelItems. If
            // several carry one, the last wins; if none does, the previously stored channel is
            // kept.
            if (action.getActionId() == 8 &&
                    action.getExtraShareChannel() != null) {
                //存储其他分享选项
                ShareContent2 share = action.getExtraShareChannel();
                shareChannelItems.set(share);
            }
        }
        // Written after the loop, so any channel is stored before the id list. Example: [A(id 3),
        // null, B(id 8, channel C)] stores C, then [3, 8].
        shareActionItems.set(items);
    }

    public List<ActionData> getActionItems() {
        List<Integer> shareItems = shareActionItems.get();
        // A null or empty stored list yields null, not an empty list, so callers must handle null.
        if (null != shareItems && shareItems.size() > 0) {
            if (shareItems.contains(8)
                    && !isShareChannelConfigured()) {
                // Integer.valueOf makes this remove the first element equal to 8 instead of the
                // element at index 8. It edits the list returned by get and drops only one
                // occurrence, so any further 8s are filtered in the loop.
                shareItems.remove(Integer.valueOf(8));
            }
            List<ActionData> dataList = new ArrayList<>();
            for (Integer id : shareItems) {
                // The factory may return null for an id; such ids are dropped from the result.
                ActionData action = ShareActionFactory.createAction(id);
                if (action != null) {
                    // The branch tests the built action's id. An id-8 action is added only with
                    // the stored channel attached. Example: stored [1, 8, 8] with no configured
                    // channel; the remove leaves [1, 8], the loop drops that 8, and the result is
                    // [action for 1].
                    if (action.getActionId() == 8) {
                        if (isShareChannelConfigured()) {
                            action.setExtraShareChannel(shareChannelItems.get());
                            dataList.add(action);
                        }
                    } else
                        dataList.add(action);
                }
            }
            return dataList;
        }
        return null;
    }

    private boolean isShareChannelConfigured() {
        // Configured means the stored ShareContent2 is non-null and its title, icon URL and
        // package name are all non-empty. TextUtils.isEmpty treats null and "" alike.
        if (shareChannelItems == null) return false;
        ShareContent2 share = shareChannelItems.get();
        return !(share == null || TextUtils.isEmpty(share.getTitle())
                || TextUtils.isEmpty(share.getIconUrl()) || TextUtils.isEmpty(share.getPackageName()));
    }

    /**
     * 获取一键分享的目标平台.
     */
    public int getOneKeyShareToPlatform() {
        // Falls back to 0, the holder's own default, when the holder is null.
        return oneKeyShareToPlatform != null ? oneKeyShareToPlatform.getValue() : 0;
    }

    /**
     * 是否已提示过facebook的发布权限请求.
     */
    public boolean isPostedFbPublishPermission() {
        // Reports false when the holder is null.
        return postedFbPublishPermission != null && postedFbPublishPermission.getValue();
    }

    /**
     * 设置为是否请求过facebook的发布权限.
     */
    public void setPostedFbPublishPermission(boolean posted) {
        // With a null holder this is a no-op.
        if (null == postedFbPublishPermission) return;
        postedFbPublishPermission.set(posted);
    }

    /**
     * 获取分享地图触发点.
     */
    public List<Long> getMapTriggerPoints() {
        // Returns the holder's value, an empty ArrayList until something is set.
        return shareMapTriggerPoints.get();
    }

    /**
     * 设置分享地图触发点.
     */
    public void setMapTriggerPoints(List<Long> mapTriggerPoints) {
        if (null == shareMapTriggerPoints) return;
        // The list is stored as passed; a null argument is not filtered out here.
        shareMapTriggerPoints.set(mapTriggerPoints);
    }
}
