package com.ss.android.framework.image;

/** One picture of a gallery article with its caption. */
public class GalleryImage {
    public final String description;
    public final ImageInfo image;

    public GalleryImage(String description, ImageInfo image) {
        this.description = description;
        this.image = image;
    }
}
