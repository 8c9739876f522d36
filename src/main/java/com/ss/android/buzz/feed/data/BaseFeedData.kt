/*
 * Abstract base for feed data that declares no members.
 */
package com.ss.android.buzz.feed.data

abstract class BaseFeedData {

}
