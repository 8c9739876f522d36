package com.bytedance.common.utility.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers. */
public class FileUtils {
    public enum ImageType {
        JPG, PNG, GIF, UNKNOWN
    }

    /** The image type from the file's first bytes; UNKNOWN for a null path, an unreadable file or other data. */
    public static ImageType getImageType(String path) {
        if (path == null) {
            return ImageType.UNKNOWN;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < 4) {
                return ImageType.UNKNOWN;
            }
        } catch (IOException e) {
            return ImageType.UNKNOWN;
        }
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return ImageType.JPG;
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        return ImageType.UNKNOWN;
    }

    /** True for a missing, unreadable or empty file. */
    public static boolean isInvalidFile(java.io.File file) {
        return file == null || !file.isFile() || !file.canRead() || file.length() <= 0;
    }
}
