package android.ss.com.antispam

/**
 * Settings handed to the anti-spam service; the app sets none yet.
 */
class AntiSpamConfig
