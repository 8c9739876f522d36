/*
 * Marker interface with no members, implemented by RecmdUserViewHolder.
 */
package com.ss.android.buzz.feed.data

interface RecmdUserItem {
}
