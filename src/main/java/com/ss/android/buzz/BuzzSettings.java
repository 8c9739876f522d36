package com.ss.android.buzz;

/** The "buzz" block of the server settings. */
public class BuzzSettings {
}
