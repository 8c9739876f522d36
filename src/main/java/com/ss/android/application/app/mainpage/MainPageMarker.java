/*
 * Declares an empty class with no fields or methods.
 */
package com.ss.android.application.app.mainpage;

public class MainPageMarker {
}
