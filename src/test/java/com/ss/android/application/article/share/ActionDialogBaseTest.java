/*
 * Checks two share-sheet paths under Robolectric: a tap in ActionDialogBase reaching the callback,
 * and ShareCountIncrementer raising today's share count. item builds an ActionItem with a given id
 * and the title "a" plus that id.
 */
package com.ss.android.application.article.share;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.social.impl.ShareCountIncrementer;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.AppContextHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogBaseTest {
    private static ActionItem item(int id) {
        ActionItem item = new ActionItem();
        item.setActionData(new ActionData(id, 0, 0, "", 0));
        item.title = "a" + id;
        return item;
    }

    /** A tap on a sheet item reaches the callback with that item and the sheet itself. */
    @Test
    public void tapGoesToCallbackWithTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionItem copyLink = item(13);
        ActionItem report = item(11);
        ActionDialog[] gotDialog = new ActionDialog[1];
        ActionItem[] got = new ActionItem[1];
        // The arrays let the lambda record the dialog and item it receives, since captured locals
        // must be effectively final.
        ActionDialog.ActionCallback<ActionItem, ActionDialog> callback = (d, v, i) -> {
            gotDialog[0] = d;
            got[0] = i;
        };
        // A single row of two items; the dialog's list holds each row as its own RecyclerView, as
        // the cast below expects.
        List<List<ActionItem>> rows = Collections.singletonList(Arrays.asList(copyLink, report));
        ActionDialogBase dialog = new ActionDialogBase(activity, true, new ActionParam("ToolBar", 0), callback, rows);
        dialog.show();
        // Idling lets the show and the list binding finish before children are read.
        ShadowLooper.idleMainLooper();

        RecyclerView row = (RecyclerView) dialog.getRecyclerView().getChildAt(0);
        // Child 1 of the first row is report, the second item in the row.
        row.getChildAt(1).performClick();
        assertSame(report, got[0]);
        assertSame(dialog, gotDialog[0]);
    }

    /** Each share handed on adds one to today's count. */
    @Test
    public void shareCountGrowsByOne() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Reads the current count first, so the check holds whatever value earlier tests left in
        // the config.
        int before = BuzzModelConfig.INSTANCE.getBuzzToadyShareTimes().getValue();
        new ShareCountIncrementer().execute();
        assertEquals(before + 1, (int) BuzzModelConfig.INSTANCE.getBuzzToadyShareTimes().getValue());
    }
}
