/*
 * Preference-backed network settings stored under the name "net_model" in a single shared
 * instance. applySettings writes every server value in one bulk edit and then may start the speed
 * test. The chosen SDK type is 0 when TTNet is not configured or is disabled. When the settings
 * gate is open it is the server's value, and otherwise the stored netSdkType. Timeouts are cached
 * on first read and raised to at least 15 000 ms.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.ies.speedtest.core.SpeedTestManager;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.speedtest.SpeedTestConfig;
import com.ss.android.framework.statistic.RegionChecker;

public class NetSettings extends ObservableHolder {

    /**
     * The value 1 is what isNativeNetSdk and isNewSdkEnabled treat as the native SDK; any other
     * value means it is off.
     */
    public final SharePrefInt netSdkType = new SharePrefInt("net_sdk_type", 0);
    public final SharePrefBoolean pingGoogle = new SharePrefBoolean("ping_google", false);
    public final DebugSettingValue packageInstallCheckList = new DebugSettingValue("package_install_check_list", null);
    public SharePrefInt httpProtocolPolicy = new SharePrefInt("http_protocol_policy", 0);
    public final SharePrefBoolean enableNetSpeedTest = new SharePrefBoolean("enable_net_speed_test", false);
    public final SharePrefBoolean ttnetDisableGzip =new SharePrefBoolean("ttnet_disable_gzip", false);
    public final SharePrefBoolean videoCacheUseTtnet=new SharePrefBoolean("video_cache_use_ttnet",false);
    public final SharePrefBoolean videoEngineUseTtnet=new SharePrefBoolean("video_engine_use_ttnet",false);
    public final SharePrefBoolean imageLoaderUseTtnet=new SharePrefBoolean("image_loader_use_ttnet",false);
    /**
     * Read only through getConnectTimeout, which caches it and lifts anything below 15 000 ms.
     */
    public final SharePrefInt ttnetConnectTimeout=new SharePrefInt("ttnet_connect_timeout",20_000);
    public final SharePrefInt ttnetIoTimeout=new SharePrefInt("ttnet_io_timeout",20_000);

    private static final NetSettings INSTANCE = new NetSettings();

    /**
     * Supplies the SDK type through create: 0 when TTNet is not ready, then the server value or
     * the stored preference, depending on the gate.
     */
    private static final ObservableHolder.LazyHolder<Integer> sdkTypeSupplier = new ObservableHolder.LazyHolder<Integer>() {
        @Override
        protected Integer create() {
            // The short-circuit || means getConfig is reached only once isConfigured is true.
            if ((!TTNetManager.getInstance().isConfigured() || !TTNetManager.getInstance().getConfig().isEnabled())) {
                return 0;
            }

            // Example: in the target region with server type 1, this returns 1 even when the
            // stored preference is 0.
            if (isSettingsGateOpen()) {
                return SettingsManager.getInstance().getNetSdkType();
            }

            return NetSettings.getInstance().netSdkType.get();
        }
    };

    static boolean isSettingsGateOpen() {
        // Open only in the target region and only when the server value is 0 or 1. A server value
        // of 2, for example, closes the gate, and the stored preference is used instead.
        return (RegionChecker.isTargetRegion() && (SettingsManager.getInstance().getNetSdkType() == 0 || SettingsManager.getInstance().getNetSdkType() == 1));
    }

    public static int getSdkType() {
        return sdkTypeSupplier.get();
    }

    public static final NetSettings getInstance() {
        return INSTANCE;
    }

    public static boolean isNativeNetSdk() {
        return getSdkType() == 1;
    }

    public static boolean isNetSdkReady() {
        // Needs both type 1 and a finished NetworkInitializer.initOnce, since initialized is set
        // only at the end of that method.
        return isNativeNetSdk() && NetworkInitializer.initialized;
    }

    private NetSettings() {
    }

    public void applySettings(final AppSettings settings) {
        // All eleven preferences are written through the one editor b that bulk supplies, rather
        // than one save per key.
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor b) {
                netSdkType.set(settings.netSdkType, b);
                pingGoogle.set(settings.pingGoogle, b);
                packageInstallCheckList.set(settings.packageInstallCheckList, b);
                httpProtocolPolicy.set(settings.httpProtocolPolicy, b);
                enableNetSpeedTest.set(settings.enableNetSpeedTest, b);
                ttnetDisableGzip.set(settings.mTtnetDisbaleGzip,b);
                imageLoaderUseTtnet.set(settings.mImageLoaderUseTTNet,b);
                videoCacheUseTtnet.set(settings.mVideoCacheUseTTnet,b);
                videoEngineUseTtnet.set(settings.mVideoEngineUseTTnet,b);
                ttnetConnectTimeout.set(settings.mTTNetConnectTimeOut,b);
                ttnetIoTimeout.set(settings.mTTNetIOTimeOut,b);
            }
        });
        // Called on every applySettings call; the flag below limits SpeedTestManager.init to one
        // call for this instance.
        initNetSpeedTest();
    }

    /**
     * Kept in memory only, so it resets with the process and not with the preferences.
     */
    private boolean netSpeedTestInited = false;
    private void initNetSpeedTest() {
        if (enableNetSpeedTest.get() && !netSpeedTestInited) {
            netSpeedTestInited = true;
            SpeedTestManager.getInstance().init(new SpeedTestConfig());
        }
    }

    public boolean isNewSdkEnabled() {
        // Makes the same gate choice as sdkTypeSupplier, but skips the TTNet configured check and
        // reads fresh on each call.
        int netSdkType = isSettingsGateOpen() ? SettingsManager.getInstance().getNetSdkType() : this.netSdkType.get();

        return (netSdkType == 1);
    }

    public static boolean isTtnetSupported() {
        return TTNetManager.getInstance().getConfig().isEnabled();
    }

    public boolean isNetworkOptionEnabled() {
        // False until the native SDK is selected and initialised. After that, the flag comes from
        // debug prefs when the gate is open, and from videoEngineUseTtnet otherwise.
        if (!NetSettings.isNetSdkReady()) {
            return false;
        }

        boolean newSdkConditions = false;
        if (isSettingsGateOpen()) {
            newSdkConditions = SettingsManager.getInstance().debugPrefs.ttvideoUseTtnet.get();
        } else {
            newSdkConditions = videoEngineUseTtnet.get();
        }
        return newSdkConditions;
    }

    /**
     * Static caches hold the first value read for the rest of the process, so later applySettings
     * changes to the timeouts do not reach these getters.
     */
    private static Integer cachedConnectTimeout = null;
    private static Integer cachedIoTimeout = null;

    public int getConnectTimeout() {
        if(cachedConnectTimeout == null) {
            cachedConnectTimeout = ttnetConnectTimeout.get();
        }
        // Example: a stored 10 000 yields 15 000, and a stored 30 000 yields 30 000.
        return cachedConnectTimeout >= 15_000 ? cachedConnectTimeout : 15_000;
    }

    public int getIoTimeout() {
        if(cachedIoTimeout == null) {
            cachedIoTimeout = ttnetIoTimeout.get();
        }
        return cachedIoTimeout >= 15_000 ? cachedIoTimeout : 15_000;
    }

    public int getDefaultTimeout() {
        // Fixed 60 000 ms, which RequestConfig uses as its whole-call timeout.
        return 60_000;
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "net_model";
    }

    @Override
    protected void onMigrate(int targetVersion) {
    }
}
