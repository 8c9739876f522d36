/*
 * Wraps a nullable contact-info share session in a private mutable property.
 */
package com.ss.android.application.article.share.helpers

import com.ss.android.buzz.contact.ContactInfo

class ShareSessionHolder(private var shareSession: ContactInfo?)
