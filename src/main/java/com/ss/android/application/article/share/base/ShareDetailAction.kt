/*
 * ActionData subtype whose base fields are zero or empty and which carries a contact-info share
 * session that only this class can set.
 */
package com.ss.android.application.article.share.base

import com.ss.android.buzz.contact.ContactInfo
import com.ss.android.detailaction.ActionData

class ShareDetailAction protected constructor() : ActionData(0, 0, 0, "", 0) {
    var shareSession: ContactInfo? = null
        private set
}
