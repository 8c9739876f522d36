package com.ss.android.application.article.detail.newdetail.fragment;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.schema.SchemeRouter;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.share.ActionDialogBase;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailShareTest {
    /** The detail toolbar's share opens the sheet; its Twitter item shares the article's title with the backend's short link. */
    @Test
    public void toolbarShareSendsTitleAndShortLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://detail?group_id=6001&item_id=6001", (EventParamHelper) null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, opened).setup().get();
        await(() -> activity.findViewById(R.id.detail_toolbar) != null && activity.findViewById(R.id.action_share).isShown());
        assertTrue(activity.findViewById(R.id.action_share).isEnabled());
        activity.findViewById(R.id.action_share).performClick();
        ShadowLooper.idleMainLooper();

        ActionDialogBase sheet = (ActionDialogBase) ShadowDialog.getLatestDialog();
        List<? extends List<? extends ActionItem>> rows = sheet.getDataList();
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                if (rows.get(r).get(c).data.getActionId() == 1) {
                    ((RecyclerView) sheet.getRecyclerView().getChildAt(r)).getChildAt(c).performClick();
                }
            }
        }
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup();
        Intent share = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 1000 && share == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            share = shadowOf(app).getNextStartedActivity();
        }
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("River park opens to the public")
                && text.contains(BackendServer.start().baseUrl() + "/sl/"));
    }
}
