/*
 * An OpinionClickEvent subclass whose only change is the tag publish_retry_click.
 */
package com.ss.android.application.article.opinion.event

class PublishRetryClickEvent : OpinionClickEvent() {

  override fun getTagName(): String {
    return "publish_retry_click"
  }
}
