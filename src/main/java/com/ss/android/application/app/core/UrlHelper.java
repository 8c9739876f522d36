package com.ss.android.application.app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.utils.app.AppLocaleManager;

/**
 * The app's web links: a page URL with the app's language on it, and the legal text whose link
 * labels open the terms, the privacy policy and the cookie policy.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /** Adds the app's language (unless the URL names one), so the page shows in it. */
    public static String processUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("language") != null) {
            return url;
        }
        return uri.buildUpon().appendQueryParameter("language", AppLocaleManager.getLocale().getLanguage())
                .build().toString();
    }

    /**
     * Fills tv with textRes, a format taking the link labels in order (terms, privacy, then cookies
     * when cookiesRes is not 0), each label opening its page.
     */
    public static void setLegalText(Context ctx, TextView tv, int textRes, int termsRes, int privacyRes, int cookiesRes) {
        String[] labels = cookiesRes != 0
                ? new String[] {ctx.getString(termsRes), ctx.getString(privacyRes), ctx.getString(cookiesRes)}
                : new String[] {ctx.getString(termsRes), ctx.getString(privacyRes)};
        String[] paths = {"/legal/terms", "/legal/privacy", "/legal/cookies"};
        String text = ctx.getString(textRes, (Object[]) labels);
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < labels.length; i++) {
            int start = text.indexOf(labels[i]);
            if (start < 0) {
                continue;
            }
            final String url = processUrl(ApiPaths.buildUrl(paths[i]));
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }, start, start + labels[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
