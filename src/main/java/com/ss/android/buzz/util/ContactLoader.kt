package com.ss.android.buzz.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import com.ss.android.network.NetworkClient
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

    private fun upload(context: Context, client: NetworkClient, config: ApiConfig) {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val contacts = JSONArray()
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null)?.use { c ->
            while (c.moveToNext()) {
                contacts.put(JSONObject().put("name", c.getString(0)).put("phone", c.getString(1)))
            }
        }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        try {
            client.post("${config.apiHost}/api/${config.version}/contact/upload",
                    JSONObject().put("contacts", contacts).toString(), null)
            prefs.edit().putLong("last_upload", System.currentTimeMillis()).putBoolean("failed", false).apply()
        } catch (e: Exception) {
            prefs.edit().putBoolean("failed", true).apply()
        }
    }
}
