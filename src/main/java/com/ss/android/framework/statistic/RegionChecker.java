package com.ss.android.framework.statistic;

import com.ss.android.article.pagenewark.AppConfig;

/**
 * Build and region switches.
 */
public final class RegionChecker {
    private RegionChecker() {
    }

    /** Debug toggles count only in a debug build. */
    public static boolean isDebugEnabled() {
        return AppConfig.IS_DEBUG;
    }

    /** Suffix of the content provider authorities; this build serves one region, so none. */
    public static String getProviderSuffix() {
        return "";
    }

    /** The regional features are on in every region this build serves. */
    public static boolean isEnabled() {
        return true;
    }

    /** The one region this build serves is the target region of region-only rules. */
    public static boolean isTargetRegion() {
        return true;
    }

    /** The secondary, Japanese and Korean regions are not among the ones this build serves. */
    public static boolean isSecondaryRegion() {
        return false;
    }

    public static boolean isJapanRegion() {
        return false;
    }

    public static boolean isKoreaRegion() {
        return false;
    }

    /** This build is the Buzz app, not the alternate one. */
    public static boolean isBuzzApp() {
        return true;
    }

    public static boolean isAlternateApp() {
        return false;
    }

    /** The regions this build serves are overseas; none needs special routing. */
    public static boolean isOverseasRegion() {
        return true;
    }

    public static boolean isSpecialRegion() {
        return false;
    }

    /** The share sheet's region groups: this build serves the region of the eight-entry WhatsApp APK list only. */
    public static boolean isFirstMessengerRegion() {
        return false;
    }

    public static boolean isSecondMessengerRegion() {
        return false;
    }

    public static boolean isThirdMessengerRegion() {
        return false;
    }

    public static boolean isFourthMessengerRegion() {
        return false;
    }

    public static boolean isMessengerEmailRegion() {
        return false;
    }

    public static boolean isDeleteInMoreRegion() {
        return false;
    }

    public static boolean isFirstTwitterEmailRegion() {
        return false;
    }

    public static boolean isSecondTwitterEmailRegion() {
        return false;
    }

    public static boolean isWhatsAppApkRegion() {
        return true;
    }

    /** This build serves no domestic region. */
    public static boolean isDomesticRegion() {
        return false;
    }

    /** Posts (opinions) are offered in every region this build serves. */
    public static boolean isOpinionEnabled() {
        return true;
    }

    /** No region-only sign-in platform is offered in the regions this build serves. */
    public static boolean hasRegionalPlatform() {
        return false;
    }

    /** The account service's name for a sign-in platform: the same name here. */
    public static kotlin.Pair<Boolean, String> resolveAccount(String account) {
        return new kotlin.Pair<>(account != null && !account.isEmpty(), account);
    }

    /** Sign-out goes through the app's own logout path, not the account SDK. */
    public static boolean useSdkLogout() {
        return false;
    }

    /** Video ads report through the new ad stats in every region this build serves. */
    public static boolean isNewAdStatsEnabled() {
        return true;
    }

    /** This build is neither of the SEA video versions nor a region-select version, and it has a block list. */
    public static boolean isSeaVideoVersion() {
        return false;
    }

    public static boolean isSeaVideoLiteVersion() {
        return false;
    }

    public static boolean isRegionSelectVersion() {
        return false;
    }

    public static boolean isBlockListUnsupported() {
        return false;
    }

    /** Every region this build serves is a supported one (deleting one's own posts is offered). */
    public static boolean isSupportedRegion() {
        return true;
    }

    /** A build of the test channel ("local_test"). */
    public static boolean isTestChannel() {
        return "local_test".equals(AppConfig.CHANNEL);
    }

    /** A local test build (AppConfig.IS_TEST). */
    public static boolean isLocalTest() {
        return AppConfig.IS_TEST;
    }

    /** Failures are reported in every region this build serves. */
    public static boolean shouldSkipReport() {
        return false;
    }
}
