/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): hears a video upload's events
 * (0 done, 1 progress, 2 error). */
package com.ss.ttuploader;

public interface TTVideoUploaderListener {
    void onNotify(int type, long value, TTVideoInfo info);

    void onInfo(int type, int arg, String info);
}
