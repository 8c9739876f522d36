/*
 * Two event kinds carrying a group id, item id and source object: one reports exposure at a list
 * position, the other an on/off toggle.
 */
package com.ss.android.event

sealed class Event(val groupId: Long, val itemId: Long, val eventFrom: Any) {
    class ExposureEvent(groupId: Long, itemId: Long, val isVisible: Boolean, val position: Int, val isLast: Boolean, val index: Int, eventFrom: Any) : Event(groupId, itemId, eventFrom)
    class ToggleEvent(groupId: Long, itemId: Long, val isEnabled: Boolean, eventFrom: Any) : Event(groupId, itemId, eventFrom)
}
