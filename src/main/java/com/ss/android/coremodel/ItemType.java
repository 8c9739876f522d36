/*
 * Maps each item kind to the int code it is known by, and turns a code back into its kind.
 */
package com.ss.android.coremodel;

public enum ItemType {
    ARTICLE(1),
    BUZZ(2);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for an unknown value. */
    public static ItemType fromValue(int value) {
        // A linear scan over the constants: fromValue(2) gives BUZZ, and fromValue(3) matches
        // nothing and falls through to null.
        for (ItemType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
