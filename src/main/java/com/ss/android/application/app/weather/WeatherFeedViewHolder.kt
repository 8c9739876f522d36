/*
 * Shows a weather card in the feed (city, temperature, icon, description) and drives the location
 * flow that can switch the feed's city. bindViews wires click listeners, builds a GpsPresenterImpl
 * with this holder as its GpsView, and expands the temperature text's touch area; bindData then
 * fills the views from the cell's weather model. Tapping the GPS icon calls requestLocation on the
 * presenter, and the GpsView callbacks answer with a progress spinner, a settings or accuracy
 * dialog, or a confirm dialog for the detected city. State shared across these steps is the bound
 * cell, the detected CityModel and the isPositioning flag that links the confirm dialog's buttons
 * to its dismiss listener.
 */
package com.ss.android.application.app.weather

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.state.CategoryEvent
import com.ss.android.application.app.mainpage.init.MainPageInit
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.card.BaseCardHolder
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.application.article.local.CityRouter
import com.ss.android.application.gps.GpsPresenter
import com.ss.android.application.gps.GpsPresenterImpl
import com.ss.android.application.gps.GpsView
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivity
import com.ss.android.coremodel.CityModel
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.CustomDialog
import com.ss.android.uilib.utils.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Acts as click listener for its own views and as the GpsView that the presenter built in
 * bindViews is given.
 */
class WeatherFeedViewHolder(
        parent: ViewGroup,
        private val context: Context,
        listAdapter: ArticleListAdapter,
        listContext: FeedListContext,
        helper: EventParamHelper
) : BaseCardHolder(parent, context, listAdapter, listContext, helper), View.OnClickListener, GpsView {
    /**
     * Detected city stored by showCity and read only by showPositionDialog, so it must be set
     * before that dialog is built.
     */
    private var userLocation: CityModel? = null
    private var cityName: SSTextView? = null
    private var expandIcon: SSImageView? = null
    private var celsiusText: SSTextView? = null
    private var weatherIcon: SSImageView? = null
    /**
     * Cell from the latest bindData; onClick and showPositionDialog read its weather model, so
     * both see whatever was bound last.
     */
    private var weatherArticle: CellRef? = null
    private var gpsIcon: SSImageView? = null
    private var gpsProgress: CircularProgressView? = null
    private var descriptionText: SSTextView? = null
    private var changeCityTouchArea: View? = null
    private var locationHelper: GpsPresenter? = null
    private var statisticHelper: EventParamHelper? = null
    /**
     * Set true only by the confirm dialog's yes button, just before it dismisses, so the dismiss
     * listener can tell acceptance from any other way of closing; the listener resets it to false.
     */
    private var isPositioning = false

    override fun getLayoutId(): Int {
        return R.layout.weather_feed_item_layout
    }

    /**
     * Runs before bindData, since bindData and onClick depend on the view fields and on the
     * presenter created here.
     */
    override fun bindViews(view: View?, helper: EventParamHelper?) {
        cityName = view?.findViewById<SSTextView>(R.id.feed_weather_city_name)
        expandIcon = view?.findViewById<SSImageView>(R.id.feed_weather_expand)
        celsiusText = view?.findViewById<SSTextView>(R.id.feed_weather_celsius)
        weatherIcon = view?.findViewById<SSImageView>(R.id.feed_weather_icon)
        gpsIcon = view?.findViewById<SSImageView>(R.id.gps_icon)
        gpsProgress = view?.findViewById<CircularProgressView>(R.id.gps_cpv)
        descriptionText = view?.findViewById<SSTextView>(R.id.weather_description)
        changeCityTouchArea = view?.findViewById<View>(R.id.change_city_touch_delegate)
        changeCityTouchArea?.setOnClickListener(this)
        gpsIcon?.setOnClickListener(this)
        weatherIcon?.setOnClickListener(this)
        celsiusText?.setOnClickListener(this)
        statisticHelper = EventParamHelper(WeatherFeedViewHolder::class.java.name)
        statisticHelper?.put("view_tab", "home")
        statisticHelper?.put("category_name", "222")
        locationHelper = GpsPresenterImpl(this, context, statisticHelper)
        // Posts to the parent rather than measuring now, because the hit rect is only valid after
        // layout.
        expandTouchArea()
    }

    /**
     * When the cell has no weather model the whole block is skipped and the views keep what they
     * showed before.
     */
    override fun bindData(cellRef: CellRef?, position: Int, flag: AtomicBoolean?) {
        this.weatherArticle = cellRef
        weatherArticle?.weatherModel?.let {
            // Temperature and icon are shown or hidden together based only on whether a condition
            // exists; city name is set either way.
            if (it.weather.condition != null) {
                ViewUtils.setVisibility(celsiusText, View.VISIBLE)
                ViewUtils.setVisibility(weatherIcon, View.VISIBLE)
            } else {
                ViewUtils.setVisibility(weatherIcon, View.GONE)
                ViewUtils.setVisibility(celsiusText, View.GONE)
            }
            val conditionInfo = it.weather.condition
            celsiusText?.text = conditionInfo?.temperature
            cityName?.text = it.weather.city?.name
            descriptionText?.text = conditionInfo?.description
            weatherIcon?.enableFadeIn()?.setPlaceholder(R.drawable.bg_no_image)?.loadUrl(conditionInfo?.iconUrl)
        }
    }

    /**
     * Forecast dialog opens only when the bound model has a non-empty forecast, and the icon click
     * is reported only in that case.
     */
    override fun onClick(v: View?) {
        if (v == celsiusText || v == weatherIcon) {
            val activity = context.findActivity() ?: return
            val fragmentManager = activity.supportFragmentManager ?: return
            val weatherModel = weatherArticle?.weatherModel
            val forecastInfo = weatherModel?.weather?.forecast
            if (forecastInfo == null || forecastInfo.isEmpty()) {
                return
            }
            val categoryId = CategoryManager.getInstance(context).currentCategoryItem.category
            WeatherEventReporter.reportWeatherIconClick("home", categoryId)
            // Reuses a dialog fragment already registered under the same tag, giving it the
            // current model as new arguments before showing it again.
            val fragment = fragmentManager.findFragmentByTag("WeatherDialogFragment") as? WeatherFeedDialogFragment
            val dialog = fragment ?: WeatherFeedDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("weather_data", weatherArticle?.weatherModel)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "WeatherDialogFragment")
        } else if (v == changeCityTouchArea) {
            // Opens the city picker with the keyboard off; current_tab is added only when the host
            // is the main page activity.
            var intent = Intent(context, CityRouter.cityPickActivityClass)
            intent.putExtra("show_ime", false)
            if (MainPageInit.isMainPageActivity(context.findActivity())) {
                intent.putExtra("current_tab", MainPageInit.getCurrentTab(context.findActivity()))
            }
            context.startActivity(intent)
        } else if (v == gpsIcon) {
            refreshLocation()
        }
    }

    /**
     * Reached when location cannot be fixed well enough; asks the user to improve accuracy in
     * settings.
     */
    override fun showLocationFailed() {
        showBlurryDialog()
    }

    override fun showLoading() {
        showProgress(true)
    }

    override fun hideLoading() {
        showProgress(false)
    }

    /**
     * Reuses the close-GPS dialog, which offers to open location settings.
     */
    override fun showPermissionPrompt() {
        showCloseDialog()
    }

    /**
     * Intentionally has no body, so a disabled-GPS signal changes nothing on screen.
     */
    override fun showGpsDisabledPrompt() {
    }

    /**
     * Stores the city before building the dialog, because showPositionDialog reads userLocation
     * rather than taking a parameter.
     */
    override fun showCity(userLocation: CityModel) {
        this.userLocation = userLocation
        showPositionDialog()
    }

    override fun onGpsEnabled() {
        showProgress(true)
    }

    /**
     * Hands the raw fix back to the presenter to resolve it into a city, which is expected to come
     * back through showCity.
     */
    override fun showLocation(location: Location) {
        locationHelper?.fetchUserLocation(location)
    }

    /**
     * Reports the tap before requesting, so the event is logged even when the request later fails.
     */
    private fun refreshLocation() {
        WeatherEventReporter.reportLocationIconClick()
        locationHelper?.requestLocation()
    }

    /**
     * Both the cancel button and the dismiss listener hide the spinner, so it is cleared whichever
     * way the dialog closes, including back-press.
     */
    private fun showCloseDialog() {
        if (context.isActivityFinishing()) {
            return
        }
        // Only the show event is reported once the activity check passes, so no show is logged for
        // a dialog that never appears.
        WeatherEventReporter.reportLocationGpsOpenShow()
        val builder = CustomDialog.Builder(context)
        builder.setMessage(context.resources.getString(R.string.gps_close))
        builder.setLeftButton(context.resources.getString(R.string.cancle), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                showProgress(false)
                dialog?.dismiss()
            }
        })
        builder.setRightButton(context.resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                WeatherEventReporter.reportLocationGpsOpenClick()
                locationHelper?.openLocationSettings()
                dialog?.dismiss()
            }
        })
        builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                showProgress(false)
            }
        })
        builder.create().show()
    }

    /**
     * Same layout and spinner handling as showCloseDialog, but with the accuracy hint and its own
     * report events.
     */
    private fun showBlurryDialog() {
        if (context.isActivityFinishing()) {
            return
        }
        WeatherEventReporter.reportLocationGpsImproveAccuracyShow()
        val builder = CustomDialog.Builder(context)
        builder.setMessage(context.resources.getString(R.string.gps_blurry_hint))
        builder.setLeftButton(context.resources.getString(R.string.cancle), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                showProgress(false)
                dialog?.dismiss()
            }
        })
        builder.setRightButton(context.resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                WeatherEventReporter.reportLocationGpsImproveAccuracyClick()
                locationHelper?.openLocationSettings()
                dialog?.dismiss()
            }
        })
        builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                showProgress(false)
            }
        })
        builder.create().show()
    }

    /**
     * Toggles between the GPS icon and the spinner, keeping exactly one of the two visible.
     */
    private fun showProgress(_show: Boolean) {
        // View updates must run on the main thread
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            // Re-enters this method on the main dispatcher with the same flag; the return stops
            // the off-thread call from touching views.
            GlobalScope.launch(ExecutorProvider.fastMainDispatcher) {
                showProgress(_show)
            }
            return
        }
        if (_show) {
            ViewUtils.setVisibility(gpsIcon, View.GONE)
            ViewUtils.setVisibility(gpsProgress, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(gpsIcon, View.VISIBLE)
            ViewUtils.setVisibility(gpsProgress, View.GONE)
        }
    }

    /**
     * Compares the detected city with the card's city to pick either a plain notice or a yes/no
     * offer to switch.
     */
    private fun showPositionDialog() {
        if (context.isActivityFinishing()) {
            return
        }

        val currentPosition = userLocation?.city?.id
        val lastPosition = weatherArticle?.weatherModel?.weather?.city?.id

        // Kotlin != is null-safe equality, so two null ids count as the same city and give the
        // notice, while a null on one side only gives the offer.
        val needChange = currentPosition != lastPosition
        val builder = CustomDialog.Builder(context)
        // Takes the first area that has a name, or an empty string if none has one.
        val address = userLocation?.areas?.firstOrNull {
            it?.name != null
        }?.name ?: ""
        var message: String? = null
        // Both strings take the city name and then the address as format arguments.
        if (needChange) {
            message = String.format(context.resources.getString(R.string.change_position), userLocation?.city?.name, address)
        } else {
            message = String.format(context.resources.getString(R.string.already_positioned), userLocation?.city?.name, address)
        }
        // An empty address leaves two trailing characters in the formatted text
        if (address.equals("")) {
            message = message.substring(0, message.length - 2)
        }
        builder.setMessage(message)
        // Unchanged city gets a single OK button; the shared DismissListener closes the dialog
        // without any report.
        if (!needChange) {
            builder.setCenterButton(context.resources.getString(R.string.ok), DismissListener.DISMISS_LISTENER)
        } else {
            builder.setLeftButton(context.resources.getString(R.string.no), CancelListener.CANCEL_LISTENER)
            // Accepting builds a category from the cell's category with the new city's name and id
            // and posts it as a CategoryEvent on the default EventBus.
            builder.setRightButton(context.resources.getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    WeatherEventReporter.reportLocationChangeClick(true)
                    val category = CategoryItem(weatherArticle?.category,
                            userLocation?.city?.name)
                    category.category_parameter = userLocation?.city?.id
                    EventBus.getDefault().post(CategoryEvent(category))
                    // Must be set before dismiss, since dismiss runs the listener below, which
                    // reads this flag.
                    isPositioning = true
                    dialog?.dismiss()
                }
            })
            // Fires on yes, no (cancel leads to dismiss) or back-press; a false report is sent
            // only when the user did not accept, then the flag is cleared for the next dialog.
            builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    if (!isPositioning) {
                        WeatherEventReporter.reportLocationChangeClick(isPositioning)
                    }
                    showProgress(false)
                    isPositioning = false
                }
            })
        }
        builder.create().show()
    }

    /**
     * Nothing happens when the temperature view was not found in the layout.
     */
    private fun expandTouchArea() {
        val touchView = celsiusText ?: return
        // Uses the direct parent as delegate host, because a TouchDelegate rect is in the host's
        // coordinates.
        val parentView = touchView.parent as View
        parentView.post(TouchAreaExpander(parentView, touchView))
    }

    /**
     * A context that is not an Activity always yields false, so dialogs are still attempted for
     * it.
     */
    private fun Context.isActivityFinishing(): Boolean {
        if (this is Activity) {
            if (isFinishing || isDestroyed) {
                return true
            }
        }
        return false
    }

    /**
     * Widens the text's hit rect by pixel amounts and installs it on the parent; for a rect
     * (100,10,160,40) the result is (80,10,176,56), with the top left unchanged.
     */
    private class TouchAreaExpander(val view: View, val textView: SSTextView) : Runnable {
        override fun run() {
            val rect = Rect()
            textView.getHitRect(rect)
            rect.bottom += 16
            rect.right += 16
            rect.left -= 20
            val touchDelegate = TouchDelegate(rect, textView)
            view.touchDelegate = touchDelegate
        }
    }

    /**
     * Stateless, so one shared instance serves every dialog; it closes without the cancel path.
     */
    private class DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }

        companion object {
            val DISMISS_LISTENER = DismissListener()
        }
    }

    /**
     * Uses cancel instead of dismiss, which also ends in dismissal, so the position dialog's
     * dismiss listener still runs and reports the refusal.
     */
    private class CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }

        companion object {
            val CANCEL_LISTENER = CancelListener()
        }
    }
}
