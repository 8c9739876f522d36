/*
 * Turns an article detail's gallery JSON into GalleryImage objects in array order, each pairing a
 * parsed image with its description, which defaults to the empty string.
 */
package com.ss.android.application.article.detail;

import com.ss.android.framework.image.GalleryImage;
import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ArticleDetailParser {
    private ArticleDetailParser() {
    }

    /** Gallery entries {"image": {...}, "description": "..."}; entries without an image are left out. */
    public static List<GalleryImage> parseGallery(JSONArray array) {
        List<GalleryImage> list = new ArrayList<>();
        // A null array yields an empty list rather than null, and a non-object entry is skipped in
        // the same way as one with no image.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ImageInfo image = o == null ? null : ImageInfo.fromJson(o.optJSONObject("image"), false);
            if (image != null) {
                list.add(new GalleryImage(o.optString("description", ""), image));
            }
        }
        return list;
    }
}
