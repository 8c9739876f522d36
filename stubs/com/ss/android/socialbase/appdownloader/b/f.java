// Stands in for the app-downloader SDK's notification look of a download (the app gives none).
package com.ss.android.socialbase.appdownloader.b;

public interface f {
}
