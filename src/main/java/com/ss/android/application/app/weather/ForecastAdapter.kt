/*
 * Feeds a horizontal row of daily forecasts into a RecyclerView. setForecasts copies the caller's
 * list into an internal buffer and triggers a full redraw. onCreateViewHolder inflates one row per
 * holder, and onBindViewHolder passes the forecast at each position to WeatherViewHolder to
 * display.
 */
package com.ss.android.application.app.weather

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.article.whatshot.R

class ForecastAdapter(private val context: Context) : RecyclerView.Adapter<WeatherViewHolder>() {
    private val forecasts: ArrayList<Forecast> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Replaces the whole contents instead of appending, so later changes to the passed list are
     * not seen; every visible row is rebound.
     */
    fun setForecasts(forecasts: List<Forecast>) {
        this.forecasts.clear()
        this.forecasts.addAll(forecasts)
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // but leaves attaching it to the RecyclerView.
        val view = inflater.inflate(R.layout.weather_dialog_list_item_layout, parent, false)
        return WeatherViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun bindItemViewHolder(weatherViewHolder: WeatherViewHolder, position: Int) {
        // getOrNull leaves the holder untouched for a position outside the buffer instead of
        // throwing.
        val forecast = forecasts.getOrNull(position)
        forecast?.let {
            weatherViewHolder.bindForecast(it)
        }
    }

    override fun getItemCount(): Int {
        return forecasts.size
    }
}
