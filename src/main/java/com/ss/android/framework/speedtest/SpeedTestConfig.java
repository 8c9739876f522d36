package com.ss.android.framework.speedtest;

/** The network speed test's configuration. */
public class SpeedTestConfig {
}
