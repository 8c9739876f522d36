/*
 * Posts comments through WriteCommentModel.doSend to the local backend, which is started once for
 * the class. The returned WriteCommentResp is read right away on the test thread. The cases cover
 * a reply's ids, an image uploaded with the post, an image the server refuses, and a post the
 * server refuses.
 */
package com.ss.android.commentcore.compose.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ss.android.application.article.comment.Comment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WriteCommentModelTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aReplyPointsAtTheRepliedCommentAndItsRoot() {
        // Of this comment's positional values, only the first, the id 5101, is read back below.
        Comment root = new Comment(5101L, 2004L, "Dina", "", "", "First!", 0L, 0, 0L, 0, 0, 0, 0, 0, null, 0, 0, 0, null, null);
        // The comment passed in serves as both the replied comment and the root, so both getters
        // give 5101. The group id 7002 comes from the model's arguments.
        WriteCommentResp resp = new WriteCommentModel(7002, 7002, 0, root).doSend(app(), "reply", null, true);
        assertTrue(resp.isSuccess());
        assertEquals(5101L, resp.getComment().getReplyToCommentId());
        assertEquals(5101L, resp.getComment().getEffectiveRootCommentId());
        assertEquals(7002L, resp.getComment().getGroupId());
    }

    @Test
    public void anImageIsUploadedCompressedBeforeThePost() throws Exception {
        File file = new File(app().getCacheDir(), "pick.png");
        // A 3000×2000 bitmap written as full-quality PNG makes a large picked file. The test only
        // checks that the posted comment ends up with an image.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        WriteCommentResp resp = new WriteCommentModel(7004, 7004, 0, null)
                .doSend(app(), "", new MediaInfo2.LocalMedia(file.getPath()), true);
        assertTrue(String.valueOf(resp.getE()), resp.isSuccess());
        assertTrue(resp.getComment().getImageList() != null && !resp.getComment().getImageList().isEmpty());
    }

    /** An image the server refuses (an empty file) is left out: the comment is posted with its text and no image. */
    @Test
    public void aRefusedImageIsNotPostedAsTheCommentsImage() throws Exception {
        File file = new File(app().getCacheDir(), "empty.png");
        // Closing a new stream at once leaves a zero-byte file.
        new FileOutputStream(file).close();
        WriteCommentResp resp = new WriteCommentModel(7004, 7004, 0, null)
                .doSend(app(), "With a picture", new MediaInfo2.LocalMedia(file.getPath()), false);
        assertTrue(String.valueOf(resp.getE()), resp.isSuccess());
        assertEquals("With a picture", resp.getComment().getText());
        assertTrue(String.valueOf(resp.getComment().getImageList()),
                resp.getComment().getImageList() == null || resp.getComment().getImageList().isEmpty());
    }

    @Test
    public void aRefusedPostComesBackAsAnError() {
        // Id 424242 is one the backend has no comment for. doSend reports the refusal as a failed
        // response rather than throwing.
        Comment missing = new Comment(424242L, 1L, "x", "", "", "x", 0L, 0, 0L, 0, 0, 0, 0, 0, null, 0, 0, 0, null, null);
        WriteCommentResp resp = new WriteCommentModel(7001, 7001, 0, missing).doSend(app(), "reply", null, true);
        assertFalse(resp.isSuccess());
    }
}
