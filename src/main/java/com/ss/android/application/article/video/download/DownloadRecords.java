package com.ss.android.application.article.video.download;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

import java.util.HashMap;
import java.util.Map;

/** The downloaded videos, by video cache key, with the stream each was saved at. */
public class DownloadRecords {
    private static final DownloadRecords INSTANCE = new DownloadRecords();
    private final Map<String, Record> records = new HashMap<>();

    public static DownloadRecords getInstance() {
        return INSTANCE;
    }

    public synchronized Record getRecord(String cacheKey) {
        return records.get(cacheKey);
    }

    public static class Record {
        public BitrateInfo bitRate;
    }
}
