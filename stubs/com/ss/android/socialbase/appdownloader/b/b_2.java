// Stands in for the app-downloader SDK's configuration: a(context) whether downloads may run now,
// a() told once set up, b(context) the notification look, b() whether to log.
package com.ss.android.socialbase.appdownloader.b;

import android.content.Context;

public interface b_2 {
    boolean a(Context context);

    void a();

    f b(Context context);

    boolean b();
}
