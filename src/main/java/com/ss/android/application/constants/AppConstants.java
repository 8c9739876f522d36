/*
 * Declares an empty class that holds no constants and has no methods.
 */
package com.ss.android.application.constants;

public class AppConstants {
}
