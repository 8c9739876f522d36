/*
 * Mutable pair of two strings kept in public fields.
 */
package com.ss.android.application.ugc.guide;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
