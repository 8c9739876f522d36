// Stands in for the app-downloader SDK's failure hook: told each failed download with its error.
package com.ss.android.socialbase.appdownloader.b;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface d {
    void a(DownloadInfo info, BaseException exception, int code);
}
