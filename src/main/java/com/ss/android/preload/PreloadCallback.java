/*
 * Contract called with a context, a target and a handler. `PreloadTarget` is an empty marker
 * interface.
 */
package com.ss.android.preload;

import android.content.Context;
import android.os.Handler;

public interface PreloadCallback {
	void onPreload(Context context, PreloadTarget target, Handler subThreadHandler);

	interface PreloadTarget {
	}
}
