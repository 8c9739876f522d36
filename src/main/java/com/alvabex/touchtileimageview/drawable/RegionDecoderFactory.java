package com.alvabex.touchtileimageview.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an image stream for decoding by region.
 */
public interface RegionDecoderFactory {
    RegionDecoderFactory DEFAULT = new RegionDecoderFactory() {
        @Override
        public DecodedImage create(InputStream inputStream) throws IOException {
            final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            return new DecodedImage() {
                @Override
                public int getWidth() {
                    return decoder.getWidth();
                }

                @Override
                public int getHeight() {
                    return decoder.getHeight();
                }

                @Override
                public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
                    return decoder.decodeRegion(rect, options);
                }

                @Override
                public void recycle() {
                    decoder.recycle();
                }
            };
        }
    };

    DecodedImage create(InputStream inputStream) throws IOException;
}
