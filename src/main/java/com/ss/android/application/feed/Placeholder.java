/*
 * Declares an empty class with no members or behavior.
 */
package com.ss.android.application.feed;

public class Placeholder {
}
