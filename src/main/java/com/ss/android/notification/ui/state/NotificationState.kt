/*
 * Empty open base class that the row state types here extend.
 */
package com.ss.android.notification.ui.state

open class NotificationState
