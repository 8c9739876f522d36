// Stands in for the crash-reporting SDK's kit base: a part of the SDK that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInstall(Context context, boolean debuggable);
}
