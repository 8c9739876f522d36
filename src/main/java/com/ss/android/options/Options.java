package com.ss.android.options;

/** Options handed to a configurable service. */
public class Options {
}
