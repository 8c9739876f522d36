/*
 * Builds an image upload task with publish info, event extras, a FAILED status, progress 40 and an
 * error. It writes the task into a Parcel as a Parcelable, reads it back, and checks that each
 * part survives the round trip. It ends by checking that changing the status clears the
 * fail-notification flag.
 */
package com.ss.android.article.ugc.upload;

import static org.junit.Assert.*;

import android.os.Parcel;
import com.ss.android.article.ugc.bean.TitleRichContent;
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo;
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions;
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo;
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem;
import com.ss.android.buzz.PoiItem;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UgcUploadTaskTest {

    @Test
    public void taskCrossesTheServiceBinderWhole() throws Exception {
        UgcImagesPublishInfo publish = new UgcImagesPublishInfo("hi #trip",
                Collections.singletonList(new TitleRichContent(7L, 3, 3, 5, 7L, null, null)), new long[]{7},
                new UgcPublishPermissions(3, 1, 0, 1), null, null, new PoiItem("p1", "Harbour", "Quay 1", null), null, true);
        UgcUploadTask task = new UgcUploadTask(new UgcImageUploadInfo(Collections.singletonList(
                new UgcImageUploadItem("/sdcard/a.jpg", 10, 20, null))), publish,
                new JSONObject().put("enter_from", "feed"), UgcUploadStatus.FAILED, 40);
        task.setError("uploader", "uploader_single_fail_file_missing", "gone");

        // writeParcelable stores the class name ahead of the data, so the read needs a class
        // loader that can find the task class. The data position must be reset to 0 first, or the
        // read starts past the written bytes.
        Parcel p = Parcel.obtain();
        p.writeParcelable(task, 0);
        p.setDataPosition(0);
        UgcUploadTask back = p.readParcelable(UgcUploadTask.class.getClassLoader());
        // These comparisons use equals on freshly unparcelled objects, so they pass only if the
        // info types compare by value.
        assertEquals(task.getId(), back.getId());
        assertEquals(task.getUploadInfo(), back.getUploadInfo());
        assertEquals(publish, back.getPublishInfo());
        // The point of interest is reached through the concrete images publish info, since the
        // task's getter returns the general type.
        assertEquals("Harbour", ((UgcImagesPublishInfo) back.getPublishInfo()).getPoiInfo().getPoiName());
        assertEquals(UgcUploadStatus.FAILED, back.getStatus());
        assertEquals(40, back.getProgress());
        assertEquals("uploader_single_fail_file_missing", back.getErrorCode());
        assertEquals("feed", back.getEventExtras().getString("enter_from"));

        // leaving FAILED lets a later failure notify again
        back.setFailNotificationShowed(true);
        back.setStatus(UgcUploadStatus.WAITING);
        assertFalse(back.isFailNotificationShowed());
    }
}
