/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ss.android.application.ugc.bridge;

public class PlaceholderUgcG {
}
