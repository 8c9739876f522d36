/*
 * Holds one forecast row and fills it. The four child views are looked up lazily on first access
 * and then cached. bindForecast writes a Forecast's day, high and low temperatures and icon into
 * them. RecyclerView may bind the same holder many times, and only the first bind pays for the
 * lookups.
 */
package com.ss.android.application.app.weather

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView

class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each lazy block runs findViewById once; the !! makes a missing id throw on the first bind.
     */
    private val dayDelegate = lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_day)!! }
    private val highCelsiusDelegate = lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_high_celsius)!! }
    private val lowCelsiusDelegate = lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_low_celsius)!! }
    private val iconDelegate = lazy { itemView.findViewById<SSImageView>(R.id.weather_dialog_list_item_icon)!! }

    private val dayView by dayDelegate
    private val highCelsiusView by highCelsiusDelegate
    private val lowCelsiusView by lowCelsiusDelegate
    private val iconView by iconDelegate

    fun bindForecast(data: Forecast) {
        dayView.text = data.day
        highCelsiusView.text = data.highCelsius
        lowCelsiusView.text = data.lowCelsius
        // The placeholder is set again on every bind, before loading the icon URL of the new
        // forecast.
        iconView.setPlaceholder(R.drawable.bg_no_image).loadUrl(data.icon)
    }
}
