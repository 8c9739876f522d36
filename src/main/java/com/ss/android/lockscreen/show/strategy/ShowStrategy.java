package com.ss.android.lockscreen.show.strategy;

/**
 * How the lock screen guide is offered; the version is the server's strategy type.
 */
public abstract class ShowStrategy {
    public int version;

    public static class DefaultStrategy extends ShowStrategy {
    }

    public static class FirstShowStrategy extends ShowStrategy {
    }

    public static class RepeatShowStrategy extends ShowStrategy {
    }
}
