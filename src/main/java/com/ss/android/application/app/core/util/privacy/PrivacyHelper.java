/*
 * Decides at class load whether the app locale's country is in the GDPR list, and uses that flag
 * to pick the legal-text strings. detectGdprRegion can be called again to recompute gdprRegion,
 * for example after the locale changes.
 */
package com.ss.android.application.app.core.util.privacy;

import android.content.Context;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.UrlHelper;
import com.ss.android.article.whatshot.R;

import java.util.Locale;

public class PrivacyHelper {
  public static boolean gdprRegion = false;

  // The list of countries for which the GDPR details are shown
  private static final String[] gdprCountryCodes = new String[] {"de", "cz", "dk", "es", "fr",
      "hr", "it", "hu", "nl", "at", "pl", "pt",
      "ro", "sk", "si", "se", "gb", "bg",
      "be", "ie", "cy", "ee", "fi", "gr", "lv", "lt", "lu", "mt"};

  static {
    detectGdprRegion();
  }

  public static void detectGdprRegion() {
    gdprRegion = false;
    Locale localObj = AppCore.getInstance().getLocale();
    // A null locale gives "", which matches no code, so gdprRegion stays false.
    String localeCode = localObj != null ? localObj.getCountry(): "";
    for (String code : gdprCountryCodes) {
      // The match ignores case, so a country of "FR" matches "fr" and sets gdprRegion to true.
      if (code.equalsIgnoreCase(localeCode)) {
        gdprRegion = true;
        break;
      }
    }
  }

  public static String getPrivacySafetyText(Context ctx) {
    return ctx.getResources().getString(R.string.setting_privacy_safety);
  }

  public static void applyLegalText(Context ctx, TextView tv) {
    if (!gdprRegion) {
      // This branch passes 0 where the GDPR branch passes its cookies string.
      UrlHelper.setLegalText(ctx, tv, R.string.signin_dialog_legal_text, R.string.signin_dialog_legal_text_terms,
          R.string.signin_dialog_legal_text_pp, 0);
    } else {
      UrlHelper.setLegalText(ctx, tv, R.string.gdpr_legal_text, R.string.gdpr_legal_text_service_terms,
          R.string.gdpr_legal_text_privacy,
          R.string.gdpr_legal_text_cookies);
    }
  }
}
