/*
 * Renders a commenter's name line into an AutoCollapseTextView, from either a Comment or a
 * CommentItem, with the same steps for both. If the auth info yields an icon, the plain name is
 * shown with that icon at the end. Otherwise any end icon is removed. Then, if there is an author
 * tag, the name and tag are shown with only the tag coloured; if not, just the name. A null view,
 * or a view with no context, is left unchanged.
 */
package com.ss.android.application.article.comment.list.view.text

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils

class CommentTextBinder {

    companion object {
        fun bindComment(v: AutoCollapseTextView?, item: Comment) {
            v?.let {
                val context = it.context ?: return
                var drawable: Drawable? = null
                // An empty or null auth string skips parsing, so no icon is shown.
                if (!TextUtils.isEmpty(item.userAuthInfo)) {
                    val authorVerifyInfo = UserTypeUtils.parseVerifyInfo(item.userAuthInfo)

                    // The 16dp icon size is converted to pixels for the screen density, for
                    // example 48 px at 3x.
                    val size = ViewUtils.dpToPx(context, 16).toInt()
                    drawable = ProfileIcons.createIcon(context.resources, authorVerifyInfo.auth_type, size, size)
                }
                if (drawable != null) {
                    v.text = item.userName
                    v.setCompoundDrawables(null, null, drawable, null)

                } else {
                    // Clears any end icon left on this view from an earlier bind.
                    v.setCompoundDrawables(null, null, null, null)
                    if (!TextUtils.isEmpty(item.authorTag)) {
                        v.setLinkText(item.authorTag)
                        v.setAutoCollapse(true)
                        val content = item.userName + item.authorTag
                        val spannableString = SpannableString(content)
                        // The span starts where the user name ends, so only the tag is coloured.
                        // For example, name "Ann" and tag " Mod" give "Ann Mod", coloured from
                        // index 3 to 7.
                        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), item.userName.length, content.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        v.setContent(spannableString)
                    } else {
                        v.text = item.userName
                    }
                }
            }
        }

        fun bindCommentItem(v: AutoCollapseTextView?, item: CommentItem) {
            v?.let {
                val context = it.context ?: return
                var drawable: Drawable? = null
                if (!TextUtils.isEmpty(item.mUserAuthInfo)) {
                    val authorVerifyInfo = UserTypeUtils.parseVerifyInfo(item.mUserAuthInfo)

                    val size = ViewUtils.dpToPx(context, 16).toInt()
                    drawable = ProfileIcons.createIcon(context.resources, authorVerifyInfo.auth_type, size, size)
                }
                if (drawable != null) {
                    v.text = item.mUserName
                    v.setCompoundDrawables(null, null, drawable, null)

                } else {
                    // Same steps as bindComment, reading the CommentItem's m-prefixed fields.
                    v.setCompoundDrawables(null, null, null, null)
                    if (!TextUtils.isEmpty(item.mAuthorTag)) {
                        v.setLinkText(item.mAuthorTag)
                        val content = item.mUserName + item.mAuthorTag
                        val spannableString = SpannableString(content)
                        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), item.mUserName.length, content.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        v.setContent(spannableString)
                    } else {
                        v.text = item.mUserName
                    }
                }
            }
        }
    }
}
