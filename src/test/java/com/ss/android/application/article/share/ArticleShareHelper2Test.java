/*
 * Checks that the copy-link entry of a web page's invite share sheet puts the page title and a
 * backend link on the clipboard. The test opens a page from the local backend in the in-app
 * browser, then hands the WebView client a share-scheme URL as if the page had navigated to it. It
 * idles the main looper so the share sheet dialog appears, and clicks the sheet's item whose
 * action id is 13. It then polls the clipboard until a clip arrives and checks the text's prefix.
 */
package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArticleShareHelper2Test {
    /** A page's invite share opens the share sheet; its copy-link item puts the title and link on the clipboard. */
    @Test
    public void sheetCopyLinkItemCopiesTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The assertion at the end compares the clipboard text against this same backend base URL.
        String page = BackendServer.start().baseUrl() + "/page/second.html";
        // setup() drives the activity through create, start and resume, so the browser fragment
        // and its WebView exist before the lookup below.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).setData(Uri.parse(page))).setup().get();
        WebView webView = ((BrowserFragment) browser.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).webView;
        // Calling shouldOverrideUrlLoading directly stands in for the page navigating to the share
        // URL. The page URL is encoded so its own ':' and '/' stay inside the single url query
        // value.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bytedance://share?type=invite_page_share_dialog&position=invite_bar&title=Second&url=" + Uri.encode(page));
        // The sheet is shown through posted main-thread work, so it exists only after the looper
        // has run.
        ShadowLooper.idleMainLooper();

        ActionDialogBase sheet = (ActionDialogBase) ShadowDialog.getLatestDialog();
        // Row r of this data list is taken to be the r-th child of the sheet's outer RecyclerView,
        // and item c to be the c-th child of that row's own RecyclerView. This needs every row and
        // item laid out as a child.
        List<? extends List<? extends ActionItem>> rows = sheet.getDataList();
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                if (rows.get(r).get(c).data.getActionId() == 13) {
                    ((RecyclerView) sheet.getRecyclerView().getChildAt(r)).getChildAt(c).performClick();
                }
            }
        }
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy can land after the click returns, so the loop sleeps 20 ms and idles the looper
        // up to 1000 times, about 20 s in all.
        for (int i = 0; i < 1000 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If no clip arrived in time, getPrimaryClip returns null and the test stops here with an
        // exception instead of an assertion message.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the prefix is checked, the title in brackets followed by the backend base URL, so
        // whatever path follows the base URL passes.
        assertTrue(copied, copied.startsWith("[Second] " + BackendServer.start().baseUrl()));
    }
}
