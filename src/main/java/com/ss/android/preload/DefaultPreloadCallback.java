/*
 * A `PreloadCallback` whose `onPreload` does nothing with the context, target or handler.
 */
package com.ss.android.preload;

import android.content.Context;
import android.os.Handler;

public class DefaultPreloadCallback implements PreloadCallback{
	@Override
	public void onPreload(Context context, PreloadTarget target, Handler handler) {
	}
}
