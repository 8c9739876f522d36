/*
 * Checks how the comment list's error row changes with the exception passed to showError. Each
 * call reuses one holder, so each step also checks what the step before it left behind.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.utils.network.ForbiddenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorViewHolderTest {
    /** The list's error row: offline and other failures offer a retry, a forbidden list only says so. */
    @Test
    public void errorRowFollowsTheException() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The holder inflates its row into a fresh FrameLayout; the views below are read from that
        // row.
        ErrorViewHolder holder = new ErrorViewHolder(LayoutInflater.from(ctx), new FrameLayout(ctx));
        View retry = holder.itemView.findViewById(R.id.ss_alt_view);
        TextView text = holder.itemView.findViewById(R.id.ss_text);
        TextView tips = holder.itemView.findViewById(R.id.empty_tips);
        // One-element array so the click lambda can record the click.
        boolean[] clicked = {false};

        // With no connection, the row shows the no-connection text and a retry control that calls
        // the given listener.
        holder.showError(new NetworkNotAvailableException(), v -> clicked[0] = true);
        assertEquals(ctx.getString(R.string.ss_error_no_connections), text.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertTrue(clicked[0]);

        // A 403 hides the retry control and shows the not-allowed text in the tips view.
        holder.showError(new ForbiddenException(403), v -> { });
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(ctx.getString(R.string.buzz_comment_not_allowed), tips.getText().toString());

        holder.showError(new IllegalStateException(), v -> { });
        // Any other exception hides the tips again and shows the unknown-error text.
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(ctx.getString(R.string.ss_error_unknown), text.getText().toString());
    }
}
