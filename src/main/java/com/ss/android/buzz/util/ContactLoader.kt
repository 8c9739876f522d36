package com.ss.android.buzz.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.SSThreadPoolProvider
import com.ss.android.utils.ApiConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads the phone's contacts (name and number) for friend suggestions: at most once a day, only
 * with the contacts permission; a failed upload is tried again by retryUploadContacts.
 */
object ContactLoader {
    private const val PREFS = "contact_upload"
    private const val INTERVAL_MS = 24 * 60 * 60 * 1000L

    fun uploadContactIfNeeded(context: Context, client: NetworkClient, config: ApiConfig) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (System.currentTimeMillis() - prefs.getLong("last_upload", 0L) >= INTERVAL_MS) {
            upload(context, client, config)
        }
    }

    fun retryUploadContacts(context: Context, client: NetworkClient, config: ApiConfig) {
        if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("failed", false)) {
            upload(context, client, config)
        }
    }

    /**
     * The share sheet's invite: uploads the contacts off the main thread unless an upload of the
     * last day is still fresh (that counts as done), and tells [callback] on the main thread with
     * "no_permission" or the failure's message. [position] names where the invite was tapped.
     */
    fun uploadContactIfExpired(context: Context, client: NetworkClient, config: ApiConfig,
                               callback: ResultCallback?, position: String) {
        val main = Handler(Looper.getMainLooper())
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (System.currentTimeMillis() - prefs.getLong("last_upload", 0L) < INTERVAL_MS) {
            main.post { callback?.onResult(true, null) }
            return
        }
        SSThreadPoolProvider.API_EXECUTOR.execute {
            val error = upload(context.applicationContext ?: context, client, config, position)
            main.post { callback?.onResult(error == null, error) }
        }
    }

    /** Null when the contacts went up, else why not. */
    private fun upload(context: Context, client: NetworkClient, config: ApiConfig, position: String? = null): String? {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return "no_permission"
        }
        val contacts = JSONArray()
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                contacts.put(JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)))
            }
        }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val body = JSONObject().put("contacts", contacts)
        position?.let { body.put("position", it) }
        return try {
            client.post("${config.apiHost}/api/${config.version}/contact/upload", body.toString(), null)
            prefs.edit().putLong("last_upload", System.currentTimeMillis()).putBoolean("failed", false).apply()
            null
        } catch (e: Exception) {
            prefs.edit().putBoolean("failed", true).apply()
            e.message ?: "upload_failed"
        }
    }
}
