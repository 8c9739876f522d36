package com.ss.android.application.article.ad.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.application.article.ad.config2.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class MarketLauncher {
	private static final String logTag = "d";

	public static void openMarket(Context context, String packageName)
	{
		if (StringUtils.isEmpty(packageName)) {
			// An empty package name opens this app's own store page.
			packageName = context.getPackageName();
		}
		Intent localIntent = new Intent("android.intent.action.VIEW");
	    localIntent.setData(Uri.parse("market://details?id="+packageName));
	    List<ResolveInfo> lst = context.getPackageManager().queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    boolean ret = false;
	    for(ResolveInfo info:lst)
	    {
	    	if(info.activityInfo.packageName.equals("com.android.vending"))
	    	{
	    		// Play's launch intent is the base intent; when it is null, the next candidate is
	    		// tried. Its component is then replaced with the activity that matched the market
	    		// link.
	    		Intent marketIntent =  context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
	    		if(marketIntent == null)
	    			continue;
	    		ret = true;
	    		marketIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
	    		marketIntent.setData(Uri.parse("market://details?id="+packageName));
	    		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity
	    		// throws.
	    		if(!(context instanceof Activity))
	    			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		context.startActivity(marketIntent);
	    		break;
	    	}
	    }
	    if(!ret)
	    {
	    	// Fallback when no Play activity could be launched. It is not inside a try, so a
	    	// device with no handler for the link throws ActivityNotFoundException.
	    	Intent browIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
	    	if(!(context instanceof Activity))
	    		browIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(browIntent);
	    }
	}

	/**
	 * Returns true only if startActivity does not throw; any Throwable, including a missing
	 * handler, is logged and gives false. No NEW_TASK flag is added here.
	 */
	public static boolean openUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			return true;
		} catch (Throwable e) {
			Logger.d(logTag, "start activity failed");
		}
		return false;
	}

	// Open other applications except Browser, to start applink
	public static boolean openUrlInBrowser(Context context, String url) {
		// Returns false without trying when applinks are disabled in AdConfig.
		if (TextUtils.isEmpty(url) || !AdConfig.getInstance().enableAdApplink.getValue().booleanValue()) return false;
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
					browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

			// The URL's handlers are checked against this list, and the first one not in it is
			// launched.
			List<String> browserPackages = getBrowserPackages(context);
			for(ResolveInfo info: list) {

				if(!browserPackages.contains(info.activityInfo.packageName)) {
					// With a single candidate, no package is set on the intent.
					if (list.size() > 1) {
						// For adapting, open applink for the first non-browser candidate
						browserIntent.setPackage(info.activityInfo.packageName);
					}
					context.startActivity(browserIntent);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.d(logTag, "start activity failed");
		}

		// Also reached when the URL has no handlers or every handler is a browser.
		return false;
	}

	// Get all browsers on the device.
	private static List<String> getBrowserPackages(Context context) {
		List<String> packageNames = new ArrayList<String>();
		Intent intent = new Intent();
		intent.setData(Uri.parse("http://"));
		intent.setAction(Intent.ACTION_VIEW);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		for(ResolveInfo resolveInfo: resolveInfos)
			packageNames.add(resolveInfo.activityInfo.packageName);
		return packageNames;
	}
}
