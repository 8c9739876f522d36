package android.ss.com.antispam

import android.content.Context

/**
 * The protocol for anti spam service
 */
interface AntiSpamService {

    /**
     * @return true 表示安全文本检测支持，false表示安全文本返回原文
     */
    val isEnabled: Boolean

    fun init()

    /**
     * 设置回调
     */
    fun setCallback(callback: AntiSpamCallback?)

    /**
     * 待检测文本过滤
     *
     * @param text       待检测文本
     * @param context    上下文
     * @param type       文本实际类型
     * @param extra      扩展信息
     * @return 返回过滤之后文本
     */
    fun filterString(
        text: String?,
        asyncCheck: Boolean,
        context: Context?,
        type: Int,
        extra: Any?
    ): String?

    /**
     * 设置配置
     */
    fun setConfig(config: AntiSpamConfig?)

    /**
     * Empty named companion, so extensions can be declared on AntiSpamService.Holder and called
     * through the interface name.
     */
    companion object Holder
}
