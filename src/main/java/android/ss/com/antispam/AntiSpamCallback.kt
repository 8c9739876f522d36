package android.ss.com.antispam

/**
 * What the anti-spam service asks of the app: its device id and build, the extra info it reports,
 * and sending its requests through the app's network client.
 */
interface AntiSpamCallback {
    fun getDeviceId(): String?
    fun getBuildNumber(): String?
    fun sendRequest(api: Boolean, url: String, params: Map<String, String>)
    fun onFlush(isInit: Boolean, isUserFlush: Boolean)
    fun getExtraInfo(): String?
    fun setAdMode(isAD: Boolean)
}
