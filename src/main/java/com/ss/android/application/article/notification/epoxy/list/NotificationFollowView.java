/*
 * Extends the inbox row with a follow button whose label tracks the `bound` flag of the follower's
 * SocialAccountState, and with a long press that sends a block request for that follower. Call
 * setFollowing before setBlockUserPresenter, because the long-press listener is installed only if
 * a follower is already stored.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.article.whatshot.R;

/**
 * A "started following you" row: the inbox row with a follow-back button ("Following" once the
 * account is bound); a long press asks to block the follower.
 */
public class NotificationFollowView extends NotificationMediaContentView {
    /**
     * The null check on this field happens when the listener is set, but the name and id are read
     * when the long press happens.
     */
    private SocialAccountState following;

    public NotificationFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null state, or one with `bound` false, shows the follow label. Only a bound state shows
     * the following label.
     */
    public void setFollowing(SocialAccountState state) {
        following = state;
        ((TextView) findViewById(R.id.notification_follow)).setText(
                state != null && state.bound ? R.string.notification_following : R.string.notification_follow);
    }

    public void setFollowListener(OnClickListener listener) {
        findViewById(R.id.notification_follow).setOnClickListener(listener);
    }

    public void setBlockUserPresenter(final BlockUserCallback presenter) {
        setOnLongClickListener(presenter == null || following == null ? null : v -> {
            // The fragment fills accountId from getUserId().toString(), so it parses back to a
            // long. A non-numeric id would throw NumberFormatException here.
            presenter.onBlockRequest(true, following.displayName, Long.parseLong(following.accountId));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }
}
