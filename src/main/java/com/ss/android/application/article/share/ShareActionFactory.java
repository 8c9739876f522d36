package com.ss.android.application.article.share;

import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;

/**
 * Makes the share sheet's actions by id and names the channel each one reports in the share events.
 */
public final class ShareActionFactory {

    private ShareActionFactory() {
    }

    /** The action for the id, with its channel's icon, or null for an id the sheet does not know. */
    public static ActionData createAction(int id) {
        String name = getChannelName(id);
        if (name == null) {
            return null;
        }
        ActionData action = new ActionData(id, 0, 0, name, 0);
        action.setIconRes(getIconRes(id));
        return action;
    }

    /**
     * The icon a share channel shows where it is offered on its own (the cells at a video's end, the toolbar's
     * shortcuts); 0 for the actions that are no channel, which the sheets draw from their own looks.
     */
    private static int getIconRes(int id) {
        switch (id) {
            case 0: return R.drawable.share_channel_icon_facebook;
            case 1: return R.drawable.share_channel_icon_twitter;
            case 2: return R.drawable.share_channel_icon_messenger;
            case 3: return R.drawable.share_channel_icon_whatsapp;
            case 4: return R.drawable.share_channel_icon_line;
            case 5: return R.drawable.share_channel_icon_sms;
            case 6: return R.drawable.share_channel_icon_email;
            case 7: return R.drawable.share_channel_icon_more;
            case 24: return R.drawable.share_channel_icon_kakaotalk;
            case 25: return R.drawable.share_channel_icon_kakaostory;
            case 26: return R.drawable.share_channel_icon_band;
            case 27: return R.drawable.share_channel_icon_facebook_story;
            case 29: return R.drawable.share_channel_icon_xender;
            case 30: return R.drawable.share_channel_icon_whatsapp_status;
            case 31: return R.drawable.share_channel_icon_whatsapp_apk;
            default: return 0;
        }
    }

    public static String getChannelName(int id) {
        switch (id) {
            case 0: return "facebook";
            case 1: return "twitter";
            case 2: return "messenger";
            case 3: return "whatsapp";
            case 4: return "line";
            case 5: return "sms";
            case 6: return "email";
            case 7: return "system";
            case 8: return "extra_channel";
            case 9: return "repost";
            case 10: case 16: return "dislike";
            case 11: case 17: return "report";
            case 12: case 13: return "copy_link";
            case 14: return "like";
            case 15: return "repost_edit";
            case 19: return "delete";
            case 21: return "favorite";
            case 22: return "downloaded_video";
            case 24: return "kakaotalk";
            case 25: return "kakaostory";
            case 26: return "band";
            case 27: return "facebook_story";
            case 28: return "author_profile";
            case 29: return "xender";
            case 30: return "whatsapp_status";
            case 31: return "whatsapp_apk";
            case 32: return "feedback";
            case 33: case 35: return "contacts";
            case 34: return "whatsapp_alt";
            default: return null;
        }
    }
}
