/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): hears an image upload's events
 * (0 all done, 1 progress, 2 error, 3 one image done, 4 one image failed). */
package com.ss.ttuploader;

public interface TTImageUploaderListener {
    void onNotify(int what, long parameter, TTImageInfo info);
}
