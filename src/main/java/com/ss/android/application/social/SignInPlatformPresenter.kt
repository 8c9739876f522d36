/*
 * Turns the configured order of major and minor login platforms into tappable holders inside
 * layouts supplied by the caller, and starts the matching login when one is tapped. The
 * constructor registers with AccountSession, reads login_from and the platform order once, and
 * builds one click listener that every holder shares. That listener reads the platform id from the
 * tapped view's tag, tries to start a login, resets statistics, logs a login-click event, and
 * calls the view's onLoginReady when no login started. Account changes also call onLoginReady, but
 * only once the view says it is logged in.
 */
package com.ss.android.application.social

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.app.settings.AccountSettingsModel
import com.ss.android.application.social.account.AccountManager
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountChangeListener
import com.ss.android.application.social.utils.LoginPlatformProvider
import com.ss.android.article.whatshot.R
import com.ss.android.framework.locale.LocaleManager
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONObject
import java.util.HashMap

class SignInPlatformPresenter(private val context: Context?,
                              private val mEventParamHelper: EventParamHelper,
                              val mSignInView: SignInView) : AccountChangeListener,
                                                            SocialLoginMarker {

    /**
     * Read once from the helper at construction. It feeds the login-click and article-click events
     * and the ext_json params, and it is written back into the helper before each login.
     */
    private val loginFrom: String?
    private val loginPlatformConfig: AppSettings.LoginPlatformOrder
    /**
     * One instance serves every major and minor holder, so it tells platforms apart only by the
     * tag each holder was given.
     */
    private val platformClickListener: View.OnClickListener

    private val platformBinder = LoginPlatformProvider.instance

    /**
     * Registering here is what routes account changes to onAccountChanged for as long as
     * AccountSession keeps this listener.
     */
    init {
        AccountSession.getInstance().addAccountListener(this)
        AccountSession.getInstance().addEventListener(this)
        LocaleManager.applyLocale(context)

        loginFrom = mEventParamHelper.getString("login_from")
        loginPlatformConfig = AccountSettingsModel.getInstance().loginPlatformOrder.value

        platformClickListener = View.OnClickListener { v ->
            val platform = v.tag.toString()

            // true when a login started
            val handled = handleLoginPlatform(platform, true)

            // log first
            clearStatistics(platform)
            // This runs after StatisticManager.reset(), so the login-click event is recorded after
            // the reset.
            reportLogin(platform)

            // False means either the view refused sign-in or the tag is not one of the known
            // platform names; in both cases the view is told it is ready.
            if (!handled) {
                mSignInView.onLoginReady()
            }
        }
    }

    /**
     * The arguments are ignored; only the view's own isLoggedIn decides whether onLoginReady
     * fires.
     */
    override fun onAccountChanged(success: Boolean, type: Int, info: AccountInfo?) {
        if (mSignInView.isLoggedIn()) {
            mSignInView.onLoginReady()
        }
    }

    private fun clearStatistics(platform: String) {
        StatisticManager.reset()
    }

    /**
     * The login type is the tag string of the tapped holder, e.g. "google".
     */
    private fun reportLogin(mLoginType: String?) {
        val bp = PageEvents.LoginClickEvent(mEventParamHelper)
        bp.mLoginType = mLoginType
        bp.mLoginFrom = loginFrom
        bp.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))

        StatisticManager.onEvent(context, bp)
    }

    /**
     * start the login of a known platform if signin is possible
     *
     * @return true if handled, otherwise false
     */
    private fun handleLoginPlatform(platform: String, showNewsletter: Boolean): Boolean {
        // This is checked before the platform name, so a blocked sign-in returns false even for a
        // known platform.
        if (!mSignInView.canSignIn()) {
            return false
        }

        // The match is exact and case-sensitive: "google" starts a login, while "Google" or any
        // unlisted id returns false without one.
        when (platform) {

            "google", "twitter", "line", "email", "phone", "kakaotalk", "facebook" -> {
                startPlatformLogin(platform, showNewsletter)
                return true
            }

            else -> {
                return false
            }

        }
    }

    /**
     * start desired login platform via manager API
     */
    protected fun startPlatformLogin(platformName: String, newsletterSubscription: Boolean) {
        // The extras carry the platform, allow_subscription as 1 or 0, ext_json, and then every
        // entry of the helper's bundle.
        val loginExtras = Bundle()
        loginExtras.putString("platform", platformName)
        loginExtras.putInt("allow_subscription", if (newsletterSubscription) 1 else 0)
        // With loginFrom "comment", the JSON holds Login From "comment", Login Style "Alert", and
        // both newsletter fields set to 0.
        loginExtras.putString("ext_json", JSONObject(buildLoginParams()).toString())

        // Writing login_from back first makes sure toBundle includes it. Because putAll runs after
        // the explicit keys, a helper entry with the same name replaces them.
        mEventParamHelper.put("login_from", loginFrom)
        loginExtras.putAll(mEventParamHelper.toBundle(null))

        AccountManager.getInstance().login(context, platformName, loginExtras)
    }

    private fun buildLoginParams(): Map<String, Any> {

        val params = HashMap<String, Any>()
        // A null or empty loginFrom leaves the "Login From" key out of ext_json altogether.
        if (!StringUtils.isEmpty(loginFrom)) {
            loginFrom?.let { params["Login From"] = it }
        }

        params["Login Style"] = "Alert"

        // These two values stay 0 whatever allow_subscription was set to.
        params["Newsletter Option Show"] = 0
        params["Newsletter Option Checked"] = 0

        return params
    }

    /**
     * set configured major login platform into layout
     *
     * @param platformLayout parent linear layout to host the platform holders.
     * @param topMargin each holder's top margin provided by caller, it depends on each caller's implementation.
     * @param secondaryTitle whether to show the secondary title of each platform
     */
    fun addMajorPlatforms(platformLayout: LinearLayout, topMargin: Int, secondaryTitle: Boolean) {
        // Holders are added in list order, so the configured order is the on-screen order.
        val majorPlatformIds = loginPlatformConfig.majorLoginPlatform
        val majorPlatformCount = majorPlatformIds.size
        for (iPlatform in 0 until majorPlatformCount) {
            // Inflating against the parent without attaching gives the holder LinearLayout params
            // from that parent; this is why the cast to LinearLayout.LayoutParams further down
            // holds.
            val signinPlatformContainer = LayoutInflater.from(context).inflate(R.layout.signin_dialog_platform_venus,
                    platformLayout, false) as FrameLayout

            // background
            platformBinder.setPlatformBackground(signinPlatformContainer, majorPlatformIds[iPlatform])
            // icon
            val platformIcon = signinPlatformContainer.findViewById<SSImageView>(R.id.login_platform_icon)
            platformBinder.setPlatformIcon(platformIcon, majorPlatformIds[iPlatform])
            platformIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            // text
            val platformText = signinPlatformContainer.findViewById<SSTextView>(R.id.login_platform_name)
            // The caller picks either the primary or the secondary label; the text color is
            // applied the same way in both cases.
            if (!secondaryTitle) {
                platformBinder.setPlatformText(platformText, majorPlatformIds[iPlatform])
            } else {
                platformBinder.setPlatformSecondaryText(platformText, majorPlatformIds[iPlatform])
            }
            // text color
            platformBinder.setPlatformTextColor(platformText, majorPlatformIds[iPlatform])

            // The click listener later reads this id back through v.tag.
            signinPlatformContainer.setTag(majorPlatformIds[iPlatform])
            signinPlatformContainer.setOnClickListener(platformClickListener)

            // add to parent
            platformLayout.addView(signinPlatformContainer)
            // The margin is changed after the holder has been added, then set again so that the
            // layout picks up the change.
            val params = signinPlatformContainer.getLayoutParams() as LinearLayout.LayoutParams
            params.topMargin = topMargin
            signinPlatformContainer.setLayoutParams(params)
        }

        // One article-click event is logged per call, even when the major list is empty.
        reportArticleClick()
    }

    /**
     * set configured minor login platforms into layout
     *
     * @param platformLayout parent linear layout to host the platform holders.
     * @param rightMargin each holder's left and right margin provided by caller, it depends on each caller's implementation.
     * @param size size of each item
     */
    fun addMinorPlatforms(platformLayout: LinearLayout, rightMargin: Int, size: Int) {
        val minorPlatformIds = loginPlatformConfig.minorLoginPlatform
        // With an empty list, the view is notified and nothing is added to the layout.
        if (minorPlatformIds.size == 0) {
            mSignInView.onNoMinorPlatforms()
            return
        }
        // setup ui for each minor platform
        val minorPlatformCount = minorPlatformIds.size
        for (iPlatform in 0 until minorPlatformCount) {
            // create image view element
            val platformIcon = SSImageView(context)
            // click event
            platformIcon.setOnClickListener(platformClickListener)
            // Minor icons use CENTER, while major icons use CENTER_INSIDE.
            platformIcon.setScaleType(ImageView.ScaleType.CENTER)
            platformIcon.setTag(minorPlatformIds[iPlatform])
            // layout
            val params = LinearLayout.LayoutParams(size, size)
            // The same margin goes on both sides, so with rightMargin 8 two neighbouring icons end
            // up 16 apart.
            params.rightMargin = rightMargin
            params.leftMargin = params.rightMargin
            platformLayout.addView(platformIcon, params)
            // icon
            platformBinder.setPlatformIcon(platformIcon, minorPlatformIds[iPlatform])
            platformBinder.setPlatformCircleBackground(platformIcon, minorPlatformIds[iPlatform])
        }
    }

    /**
     * report the article click with the current event params
     */
    private fun reportArticleClick() {
        // Group, item, category and article class values are copied straight from the helper,
        // whatever it holds.
        val bs = PageEvents.ArticleClickEvent(mEventParamHelper)
        bs.mLoginFrom = loginFrom
        bs.mGroupId = mEventParamHelper.getString("group_id")
        bs.mItemId = mEventParamHelper.getString("item_id")
        bs.mCategoryName = mEventParamHelper.getString("category_name")
        bs.mArticleClass = mEventParamHelper.getString("article_class")
        bs.mArticleSubClass = mEventParamHelper.getString("article_sub_class")

        StatisticManager.onEvent(context, bs)
    }

}
