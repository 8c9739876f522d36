/*
 * Builds share text and share URLs from the share summary, the templates and flags in ShareConfig,
 * and the share config JSON in AppCore. Most builders branch on AppConfig.IS_DEBUG. One branch
 * formats through buildDefaultShareText, which fills a download template with the title, media
 * name, link and app name. The other branch builds text from the whatsappSuffix settings or
 * through ShareDelegate.buildUrl. The remaining getters read the app name, the channel, the share
 * source and the per-app short link flags.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings.ShareWhatsappSuffix;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.application.article.share.delegate.ShareTextProvider;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.share.IShareSummary;
import com.ss.android.utils.CrashReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareContentImpl implements ShareTextProvider {
  @Override
  public String buildUrl(String shareText, Map<String, String> params) {
    // Passes the share config JSON to AccountSession.buildShareText together with the caller's
    // text and parameters; the four-argument buildUrl calls this in debug builds.
    return AccountSession.buildShareText(shareText, AppCore.getInstance().getShareConfigJson(), params);
  }

  @Override
  public String getShareSource() {
    // Returns null when the config JSON is empty or fails to parse, and an empty string when it
    // parses but has no share_subject key.
    String shareSource = null;
    String webConfig = AppCore.getInstance().getShareConfigJson();
    if (TextUtils.isEmpty(webConfig)) {
      return shareSource;
    }
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(webConfig);
      shareSource = jsonObject.optString("share_subject");
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
    return shareSource;
  }

  @Override
  public int getShareType() {
    return ShareConfig.getInstance().getOneKeyShareToPlatform();
  }

  @Override
  public Class<? extends Activity> getShareActivityClass() {
    return BrowserActivity.class;
  }

  @Override
  public String getShareAppId() {
    // Reads the app_name string resource; buildDefaultShareText puts it in place of {app_name}.
    return ArticleApplication.getInstance().getString(R.string.app_name);
  }

  @Override
  public String getShareAppSecret() {
    return AppConfigManager.getInstance().getChannel();
  }

  @Override
  public boolean isShortLinkUrl(String app) {
    // Three app keys share the whatsapp flag; any other app, including null, gives false.
    if (TextUtils.equals(app, "whatsapp") ||
        TextUtils.equals(app, "whatsapp_apk") ||
        TextUtils.equals(app, "whatsapp_status")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().whatsapp_enable;
    } else if (TextUtils.equals(app, "band")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().band_enable;
    } else if (TextUtils.equals(app, "facebook")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().fb_enable;
    } else if (TextUtils.equals(app, "kakao")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().kakao_enable;
    } else if (TextUtils.equals(app, "line")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().line_enable;
    } else if (TextUtils.equals(app, "message")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().message_enable;
    } else if (TextUtils.equals(app, "system")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().system_enable;
    } else if (TextUtils.equals(app, "twitter")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().twitter_enable;
    } else if (TextUtils.equals(app, "email")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().email_enable;
    } else if (TextUtils.equals(app, "fbmessenger")) {
      return ShareConfig.getInstance().shortLinkConfig.getValue().fbmessenger_enable;
    } else {
      return false;
    }
  }

  @Override
  public String buildShareText(Context context, IShareSummary summary, String info) {
    // In release builds the text is the default template, with info as the link unless info is
    // empty, in which case the summary's share URL is used.
    if (!AppConfig.IS_DEBUG) {
      String url = TextUtils.isEmpty(info) ? summary.getShareUrl() : info;
      return buildDefaultShareText(summary, url);
    }

    ShareWhatsappSuffix whatsapp = ShareConfig.getInstance().whatsappSuffix.getValue();
    // With the prefix enabled the text has four lines: the prefix, the share URL, the suffix text,
    // and a one-link line whose middle is info or, when info is empty, the configured one-link
    // URL. The prefix comes from the summary, then from the configured text, then from the
    // share_has_hd_version string.
    if (whatsapp.share_whatsapp_prefix_enable) {
      String prefix = summary.getSharePrefixText();
      if (TextUtils.isEmpty(prefix)) {
        if (TextUtils.isEmpty(whatsapp.share_whatsapp_prefix_text)) {
          prefix = context.getResources().getString(R.string.share_has_hd_version);
        } else {
          prefix = whatsapp.share_whatsapp_prefix_text;
        }
      }

      StringBuilder sb = new StringBuilder();
      sb.append(prefix).append("\n");
      sb.append(summary.getShareUrl()).append("\n");
      sb.append(whatsapp.share_whatsapp_suffix_text).append("\n");
      sb.append(whatsapp.share_whatsapp_onelink_prefix)
          .append(TextUtils.isEmpty(info) ? whatsapp.share_whatsapp_onelink_url : info)
          .append(whatsapp.share_whatsapp_onelink_suffix);
      return sb.toString();
    } else {
      // With the prefix disabled, only the configured suffix text and suffix URL are sent, on two
      // lines.
      return whatsapp.share_whatsapp_one_link_only_suffix_text + "\n" + whatsapp.share_whatsapp_suffix_url;
    }
  }

  @Override
  public String shortenUrl(String info) {
    // Debug builds return a fixed link constant; release builds return info unchanged.
    if (AppConfig.IS_DEBUG) {
      return "https://app.onelink.example/share";
    }
    return info;
  }

  @Override
  public String buildShareText(IShareSummary summary, String info) {
    if (AppConfig.IS_DEBUG) {
      return summary.getShareUrl();
    }

    return buildDefaultShareText(summary, info);
  }

  /**
   * Content type 1 uses the profile templates and the {media_link} placeholder; any other type
   * uses the article templates and {article_link}. When the shareDownload template is empty, the
   * result is the title (or an empty string), a newline and the url. Otherwise the placeholders
   * are replaced; for the template "{article_title} {article_link}" with title Hi and url u, the
   * result is "Hi u". A null title or media name becomes an empty string.
   */
  private String buildDefaultShareText(IShareSummary summary, String url) {
    String defaultSharePattern;
    String shareTemplate;
    String shareDownload;

    if (summary.getContentType() == 1) {
      defaultSharePattern = "{media_link}";
      shareTemplate = ShareConfig.getInstance().shareTemplates.getValue().profileDownloadLink;
      shareDownload = ShareConfig.getInstance().shareTemplates.getValue().profileShare;
    } else {
      defaultSharePattern = "{article_link}";
      shareTemplate = ShareConfig.getInstance().shareTemplates.getValue().articleDownloadLink;
      shareDownload = ShareConfig.getInstance().shareTemplates.getValue().commonTemplate;
    }

    return TextUtils.isEmpty(shareDownload) ? ((summary.getTitle() == null ? "" : summary.getTitle()) + "\n" + url) : shareDownload
        .replace("{app_name}", getShareAppId())
        .replace("{article_title}", summary.getTitle() == null ? "" : summary.getTitle())
        .replace("{media_name}", summary.getMediaName() == null ? "" : summary.getMediaName())
        .replace(defaultSharePattern, url)
        .replace("{download_link}", shareTemplate);
  }

  @Override
  public String buildShareText(Context context, IShareSummary summary) {
    // A null summary is reported as an exception and gives an empty string instead of throwing.
    if (summary == null) {
      ErrorReporter.reportException(new RuntimeException("summary is null"));
      return "";
    }

    if (AppConfig.IS_DEBUG) {
      Map<String, String> params = new HashMap<>();
      String title = summary.getTitle();

      // A null or whitespace-only title is set to empty on the summary itself, so the title
      // parameter never carries null or blanks.
      if (title == null || TextUtils.isEmpty(title.trim())) {
        summary.setTitle("");
      }
      params.put("title", summary.getTitle());
      params.put("share_url", summary.getShareUrl());
      String oldContent = ShareDelegate.getInstance().buildUrl("system", params);
      String formatContent = oldContent;
      // drop only the first "[]" in the formatted content
      if (!TextUtils.isEmpty(formatContent)) {
        // The bracket is escaped because a bare [ opens a regex character class; for "a[]b[]" the
        // result is "ab[]".
        formatContent = formatContent.replaceFirst("\\[]", "");
      }

      return formatContent;
    } else {
      return buildDefaultShareText(summary, summary.getShareUrl());
    }
  }

  @Override
  public String buildUrl(String shareText, Map<String, String> params, IShareSummary summary, String url) {
    if (AppConfig.IS_DEBUG) {
      String shareTextUrl = buildUrl(shareText, params);
      // In debug builds the summary's extra text goes on its own line before the built URL, unless
      // the target is system or the extra text is empty.
      if (!TextUtils.isEmpty(summary.getExtraText()) && !shareText.equals("system")) {
        return summary.getExtraText() + "\n" + shareTextUrl;
      } else
        return shareTextUrl;
    } else {
      return buildDefaultShareText(summary, url);
    }
  }
}
