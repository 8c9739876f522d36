package com.bytedance.mediachooser.image;

import java.util.ArrayList;
import java.util.List;

/** Holds the image list a preview opened with images_in_delegate shows. */
public class ImageSelectionManager {
    private static final ImageSelectionManager INSTANCE = new ImageSelectionManager();
    private final List<String> images = new ArrayList<>();

    public static ImageSelectionManager getInstance() {
        return INSTANCE;
    }

    public List<String> getImages() {
        return images;
    }
}
