// Stands in for the downloader SDK's download listener: a(info) first start, c(info) start, d(info)
// progress, b(info) first success, e(info) success, a(info, e) failure. Each does nothing unless overridden.
package com.ss.android.socialbase.downloader.b;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class b_2 {
    public void a(DownloadInfo info) {
    }

    public void a(DownloadInfo info, BaseException e) {
    }

    public void b(DownloadInfo info) {
    }

    public void c(DownloadInfo info) {
    }

    public void d(DownloadInfo info) {
    }

    public void e(DownloadInfo info) {
    }
}
