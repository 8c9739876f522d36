/*
 * Shows one city's weather in a bottom sheet. onCreateDialog supplies a WeatherBottomSheetDialog,
 * and onCreateView inflates the layout. onViewCreated finds the views, sets up a horizontal
 * forecast list backed by ForecastAdapter, and reads a WeatherModel from the arguments under
 * WEATHER_DATA. It then fills the header, an optional detail link and the list. A missing argument
 * leaves the text fields null and the list empty.
 */
package com.ss.android.application.app.weather

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.setVisible

class WeatherFeedDialogFragment : BottomSheetDialogFragment() {

    private var forecastList: RecyclerView? = null
    private var cityNameView: TextView? = null
    private var conditionView: TextView? = null
    private var iconView: SSImageView? = null
    private var chainView : SSTextView? = null

    private var adapter: ForecastAdapter? = null

    companion object {
        /**
         * Key under which the caller must store the Parcelable WeatherModel in the fragment
         * arguments.
         */
        private const val WEATHER_DATA = "weather_data"
    }

    /**
     * Also passed as the theme of the dialog built in onCreateDialog.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.weather_feed_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forecastList = view.findViewById(R.id.weather_feed_dialog_recycler_view)
        cityNameView = view.findViewById(R.id.weather_feed_dialog_city_name)
        conditionView = view.findViewById(R.id.weather_feed_dialog_celsius_count)
        iconView = view.findViewById(R.id.weather_feed_dialog_celsius_icon)
        adapter = ForecastAdapter(view.context)
        chainView = view.findViewById(R.id.weather_feed_dialog_out_chain)

        forecastList?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        forecastList?.setFadingEdgeLength(0)
        forecastList?.isHorizontalFadingEdgeEnabled = false
        forecastList?.adapter = adapter

        // The as? cast turns both a missing argument and one of another type into null.
        val weatherData = arguments?.getParcelable<Parcelable>(WEATHER_DATA) as? WeatherModel
        val horizontalSpace = resources.getDimension(R.dimen.padding12).toInt()
        // Example: with 5 forecasts, items 0 to 3 get a right gap of padding12 and item 4 gets
        // none; with no data the count is 0, so the gap-free index is -1.
        forecastList?.addItemDecoration(ItemSpacingDecoration(horizontalSpace, weatherData?.let {
            it.weather?.forecast?.size
        }?: 0))

        // The link is shown only when the model carries a detail, with its title as the label and
        // its url as the click target.
        if(weatherData?.weather?.detail == null){
            chainView.setVisible(View.GONE)
        }else{
            chainView.setVisible(View.VISIBLE)
            chainView?.let {
                it.text = weatherData.weather.detail.title
                it.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(clickedView: View?) {
                        // Extras handed to the router, with prevent_back_event set to false.
                        val applicationScheme = Bundle().apply {
                            putBoolean("prevent_back_event", false)
                        }
                        SchemeRouter.getInstance().openScheme(context, weatherData.weather.detail.url, applicationScheme, null)
                    }
                })
            }

        }


        bindWeather(weatherData)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached, since context!! throws otherwise.
        val dialog = WeatherBottomSheetDialog(context!!, theme)
        // Touching outside the sheet dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun bindWeather(weatherData: WeatherModel?) {
        cityNameView?.text = weatherData?.weather?.city?.name
        conditionView?.text = weatherData?.weather?.condition?.text
        // The adapter is updated only when a forecast list exists; otherwise it keeps whatever it
        // already holds.
        weatherData?.weather?.forecast?.let {
            adapter?.setForecasts(it)
        }
        iconView?.enableFadeIn()?.setPlaceholder(R.drawable.bg_no_image)?.loadUrl(weatherData?.weather?.condition?.iconUrl)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adds horizontalSpace to the right of every item except the one at index itemCount - 1,
     * giving gaps between items but none after the last.
     */
    class ItemSpacingDecoration(private val horizontalSpace: Int, private val itemCount: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Compares against the count captured at construction, not the adapter's current size.
            if (parent.getChildAdapterPosition(view) != itemCount - 1) {
                outRect.right = horizontalSpace
            }
        }

    }



}
