/* Stands in for the maker's file logging library's settings: folder, file and folder sizes. */
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public final class AlogConfig {
    final String dirPath;
    final long maxDirSize;
    final long perFileSize;

    private AlogConfig(Builder b) {
        dirPath = b.dirPath;
        maxDirSize = b.maxDirSize;
        perFileSize = b.perFileSize;
    }

    public static final class Builder {
        private String dirPath;
        private long maxDirSize = 20 * 1024 * 1024;
        private long perFileSize = 2 * 1024 * 1024;

        public Builder(Context context) {
            dirPath = new File(context.getFilesDir(), "alog").getAbsolutePath();
        }

        public Builder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public Builder setMaxDirSize(long size) {
            maxDirSize = size;
            return this;
        }

        public Builder setPerFileSize(long size) {
            perFileSize = size;
            return this;
        }

        /** The files are written as plain text here. */
        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public AlogConfig build() {
            return new AlogConfig(this);
        }
    }
}
