/*
 * Reads selected EXIF metadata from an image file path into labelled pairs: camera model and make,
 * capture time as epoch seconds, and a JSON object of GPS tags. Dates are parsed with a time of
 * day first, then as a date alone. Blank or missing tags are skipped.
 */
package com.ss.android.utils.kit.file

import androidx.exifinterface.media.ExifInterface
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat

private val DATE_TIME_FORMAT = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")

private val DATE_FORMAT = SimpleDateFormat("yyyy:MM:dd")

/**
 * Any exception, such as one from an unreadable file, stops reading, and the pairs gathered so far
 * are returned, possibly none.
 */
fun String.readExifInfo(): List<Pair<String, Any>> {
    val result = mutableListOf<Pair<String, Any>>()
    try {
        val exif = ExifInterface(this)
        exif.getAttribute(ExifInterface.TAG_MODEL)?.takeIf { it.isNotBlank() }?.apply {
            result.add("model" to this)
        }
        exif.getAttribute(ExifInterface.TAG_MAKE)?.takeIf { it.isNotBlank() }?.apply {
            result.add("make" to this)
        }
        exif.getAttribute(ExifInterface.TAG_DATETIME)?.takeIf { it.isNotBlank() }?.run {
            parseExifDate(this)?.apply {
                result.add("createtime" to this)
            }
        }
        // The GPS entry is added only when at least one GPS field was found.
        exif.getGpsInfo().takeIf { it.length() != 0 }?.apply {
            result.add("GPSInfo" to this)
        }
    } catch (e: Exception) {

    }
    return result
}

@Throws(JSONException::class)
fun ExifInterface.getGpsInfo(): JSONObject {
    val obj = JSONObject()
    // The GPS datestamp is stored as a string of epoch seconds, not as the raw EXIF text.
    getAttribute(ExifInterface.TAG_GPS_DATESTAMP)?.takeIf { it.isNotBlank() }?.run {
        parseExifDate(this)?.apply {
            obj.put(ExifInterface.TAG_GPS_DATESTAMP, "$this")
        }
    }
    putExifTags(
        obj, this, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_IMG_DIRECTION,
        ExifInterface.TAG_GPS_IMG_DIRECTION_REF
    )
    return obj
}

@Throws(JSONException::class)
private fun putExifTags(obj: JSONObject, exif: ExifInterface, vararg tags: String) {
    tags.forEach { tag ->
        putIfNotEmpty(obj, tag, exif.getAttribute(tag))
    }
}

@Throws(JSONException::class)
private fun putIfNotEmpty(obj: JSONObject, key: String, value: String?) {
    if (!value.isNullOrBlank()) {
        obj.put(key, value)
    }
}

fun parseExifDate(dataString: String): Long? {
    return try {
        // Integer division drops the milliseconds, so 1,700,000,999 ms becomes 1,700,000 s. A
        // value without a time part fails here and falls through to DATE_FORMAT. Null means
        // neither pattern matched.
        DATE_TIME_FORMAT.parse(dataString).time / 1000
    } catch (e: Exception) {
        try {
            DATE_FORMAT.parse(dataString).time / 1000
        } catch (e1: Exception) {
            null
        }
    }
}
