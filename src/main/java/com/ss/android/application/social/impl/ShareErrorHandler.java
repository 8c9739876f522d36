/*
 * Forwards each reported share error to CrashReporter.logException without rethrowing it.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.article.share.delegate.ShareErrorListener;
import com.ss.android.utils.CrashReporter;

public class ShareErrorHandler implements ShareErrorListener {
  @Override
  public void reportError(Throwable e) {
    CrashReporter.logException(e);
  }
}
