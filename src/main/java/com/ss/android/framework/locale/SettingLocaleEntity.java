package com.ss.android.framework.locale;

/** One locale the server settings offer. */
public class SettingLocaleEntity {
}
