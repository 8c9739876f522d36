/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.ss.android.buzz.event2

class EventKeys
