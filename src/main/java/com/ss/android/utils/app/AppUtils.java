package com.ss.android.utils.app;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import java.io.File;
import java.util.Set;

public class AppUtils {
    /** Opens the app's page in the app store (its web page when no store app is there), to update. */
    public static void openUpdatePage(android.app.Activity activity) {
        String pkg = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + pkg));
        if (market.resolveActivity(activity.getPackageManager()) == null) {
            market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        try {
            activity.startActivity(market);
        } catch (android.content.ActivityNotFoundException e) {
            // no store and no browser: nothing to open
        }
    }

    /** Sets the app-wide context (AppContextHolder) when nothing has set it yet. */
    public static void init(Context context) {
        if (com.ss.android.framework.AppContextHolder.context == null) {
            com.ss.android.framework.AppContextHolder.init(context);
        }
    }

    /** A local path or file: URI. */
    /** The path of the installed app's own APK (its base package), null when unknown. */
    public static String getSourceApkPath(Context context) {
        android.content.pm.ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        return info != null ? info.sourceDir : null;
    }

    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /** An http(s) URL or a local file. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || isLocalFile(url);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the files under dir, keeping those named in keep (may be null); dir itself stays. */
    public static void clearDirectory(String dir, Set<String> keep) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDirectory(f.getPath(), keep);
                f.delete();
            } else if (keep == null || !keep.contains(f.getName())) {
                f.delete();
            }
        }
    }

    /** Bytes of the files in dir, and in its subdirectories when recursive. */
    public static long getDirectorySize(File dir, boolean recursive) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? (recursive ? getDirectorySize(f, true) : 0) : f.length();
            }
        }
        return size;
    }

    /** Copies the entries of from into to (replacing equal keys) and returns to. */
    public static JSONObject mergeJson(JSONObject to, JSONObject from) throws JSONException {
        if (to != null && from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    /** As mergeJson, from JSON text: text that is no JSON object adds nothing. */
    public static JSONObject mergeJson(JSONObject to, String from) {
        if (to == null || TextUtils.isEmpty(from)) {
            return to;
        }
        try {
            return mergeJson(to, new JSONObject(from));
        } catch (JSONException e) {
            return to;
        }
    }

    /** An http or https URL. */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** An http(s) URL on the app's own API host (ApiPaths.API_HOST), which the app's web pages may load as they are. */
    public static boolean isWhiteListed(String url) {
        if (!isHttpUrl(url)) {
            return false;
        }
        String host = android.net.Uri.parse(url).getHost();
        String apiHost = android.net.Uri.parse(com.ss.android.framework.finder.ApiPaths.API_HOST).getHost();
        return host != null && apiHost != null && (host.equalsIgnoreCase(apiHost)
                || host.toLowerCase().endsWith("." + apiHost.toLowerCase()));
    }

    /** A path of an existing file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The phone's mobile network type (TelephonyManager.NETWORK_TYPE_*), -1 when unknown. */
    public static int getNetworkType(Context context) {
        try {
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            return phone != null ? phone.getNetworkType() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The SIM operator's MCC+MNC ("46001"); "" when there is no SIM or it is unknown. */
    public static String getMccMnc(Context context) {
        try {
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = phone != null ? phone.getSimOperator() : null;
            return op != null ? op : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The most recent tasks (ActivityManager.getRecentTasks), null when the system refuses them. */
    @SuppressWarnings("deprecation")
    public static java.util.List<android.app.ActivityManager.RecentTaskInfo> getRecentTasks(
            android.app.ActivityManager am, int maxNum, int flags) {
        try {
            return am.getRecentTasks(maxNum, flags);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Opens this app's own page in the store (openGooglePlay with the app's package). */
    public static void openAppStore(Context context) {
        if (context != null) {
            openGooglePlay(context, context.getPackageName());
        }
    }

    /** Opens the package's page in the Play Store app (its web page when the store is not there). */
    public static void openGooglePlay(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        market.setPackage("com.android.vending");
        if (market.resolveActivity(context.getPackageManager()) == null) {
            market = new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        if (!(context instanceof android.app.Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
        } catch (android.content.ActivityNotFoundException e) {
            // no store and no browser: nothing to open
        }
    }

    /** Dismisses the dialog when it shows; a window already gone (its activity finished) is ignored. */
    public static void dismissSafely(android.app.Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // the dialog's window is gone
        }
    }

    /** Whether the package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the file to the media scanner, so galleries list it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    /**
     * Opens link: a link this app handles opens here, any other in the app that handles it. The
     * page that offered it goes along as the referrer.
     */
    public static void openLink(Context context, String fromUrl, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        if (fromUrl != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, android.net.Uri.parse(fromUrl));
        }
        if (canHandleIntent(context, new Intent(intent), context.getPackageName())) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    /** Opens intent with extras added; from a context that is no Activity, in a new task. */
    public static void startActivity(Context context, Intent intent, android.os.Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The launcher intent of the package, or null when it has none. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** The version name of the installed WhatsApp, or null when it is not installed. */
    public static String getWhatsAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.whatsapp", 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent, String packageName) {
        if (context == null) {
            return false;
        }
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
