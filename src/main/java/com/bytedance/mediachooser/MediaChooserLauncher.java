/*
 * Builds the intents for the chooser's follow-up screens and starts them from the calling
 * fragment, so results come back to that fragment's onActivityResult under the given request code.
 * The video overload opens no screen and delivers an OK result synchronously. The camera overloads
 * report through their return value whether a capture app was started.
 */
package com.bytedance.mediachooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.model.MediaAttachmentList;

import java.util.ArrayList;

/** Opens the chooser's follow-up screens (image preview, camera) for a result. */
public class MediaChooserLauncher {
    /**
     * Created eagerly; the launcher holds no state, so one instance serves every caller.
     */
    private static final MediaChooserLauncher INSTANCE = new MediaChooserLauncher();

    public static MediaChooserLauncher getInstance() {
        return INSTANCE;
    }

    /** Image preview; a null image list previews the selection. */
    public void open(ArrayList<String> images, ArrayList<String> selectedImages, int index, int maxCount, Fragment fragment,
                     int requestCode, String eventName, int previewFrom, boolean multiSelect, String extraJson) {
        Intent intent = new Intent(fragment.getContext(), ImagePreviewActivity.class)
                .putStringArrayListExtra("images_list", images)
                .putStringArrayListExtra("selected_images", selectedImages)
                .putExtra("extra_index", index)
                .putExtra("max_image_count", maxCount)
                .putExtra("event_name", eventName)
                .putExtra("preview_from", previewFrom)
                .putExtra("media_multi_select", multiSelect)
                .putExtra("extra_json", extraJson);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** A chosen video: the tree has no video preview screen, so the choice is confirmed at once. */
    public void open(Fragment fragment, int requestCode, MediaAttachmentList attachments, String gdExtJson) {
        // onActivityResult is called directly, so the fragment handles the result before this
        // method returns.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("media_attachment_list", attachments));
    }

    /** The camera writes into output: a video row gets the video camera, any other the photo camera. */
    public boolean open(Fragment fragment, int requestCode, Uri output) {
        return open(fragment, requestCode, output, null);
    }

    public boolean open(Fragment fragment, int requestCode, Uri output, Bundle extras) {
        // A detached fragment has no context, and without an output Uri there is nowhere to write,
        // so nothing is started and the method returns false.
        if (output == null || fragment.getContext() == null) {
            return false;
        }
        String type = fragment.getContext().getContentResolver().getType(output);
        // Either test is enough: a content Uri such as .../external/video/media/12 counts as a
        // video even if the resolver returns no MIME type for it.
        boolean video = (type != null && type.startsWith("video")) || output.toString().contains("/video/");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (extras != null) {
            // Caller extras are added last and replace any key of the same name set above.
            intent.putExtras(extras);
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
