/*
 * Decides whether the Me-tab banner is shown, using display settings, and hands a drawable and a
 * click handler to a BannerView. bind shows the banner only when the image value and link are both
 * non-empty and the banner flag is on; otherwise it hides the view. It first treats the image
 * value as a system resource id and, if that throws, loads it as a URL through the image loader. A
 * page view is reported whenever a drawable is shown, and clickListener opens the link and reports
 * a page leave.
 */
package app.banner

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.ss.android.application.app.state.report.StatisticsReporter
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest

/**
 * <p>
 *     presenter for the banner holder, operate opening banner link.
 * </p>
 */
class MeTabBannerPresenter(val bannerView: BannerView, val context: Context) {

  val bannerModel: MeTabBannerSettings = MeTabBannerSettings()

  @Suppress("TooGenericExceptionCaught")
  fun bind() {
    if (!TextUtils.isEmpty(bannerModel.getBannerImageUrl()) &&
        !TextUtils.isEmpty(bannerModel.getBannerLinkUrl()) &&
        bannerModel.isBannerEnabled()) {
      try {
        // A digits-only image value is parsed as a resource id and looked up in the system
        // resources, while a real URL makes parseInt throw NumberFormatException and goes to the
        // catch branch.
        val drawable = Integer.parseInt(bannerModel.getBannerImageUrl()).let {
          Resources.getSystem().getDrawable(it)
        }
        StatisticsReporter.reportPageView(context)
        bannerView.showBanner(drawable, clickListener)
      } catch (e: Exception) {
        // Any exception, including a missing resource, falls back to an asynchronous load, so the
        // banner appears only when onResult fires and the view is left as it was until then.
        ImageLoaderServiceManager.getDefaultLoader().forContext(context)
            .loadUrl(bannerModel.getBannerImageUrl())
            .listener(object : DrawableTarget {
              override fun onStatus(started: Boolean, request: ImageRequest?) {
                //no-op
              }

              override fun onResult(resource: Drawable, fromMemory: Boolean,
                  request: ImageRequest?) {
                StatisticsReporter.reportPageView(context)
                bannerView.showBanner(resource, clickListener)
              }
            })
            .submit()
      }
    } else {
      bannerView.hide()
    }
  }

  /**
   * The link is read from bannerModel at click time, so a settings change made after bind is still
   * honoured.
   */
  val clickListener = object : View.OnClickListener {
    override fun onClick(v: View?) {
      SchemeRouter.getInstance()
          .openScheme(v?.context, bannerModel.getBannerLinkUrl(), null)
      StatisticsReporter.reportPageLeave(context)
    }
  }
}
