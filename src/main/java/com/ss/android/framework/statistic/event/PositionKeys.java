package com.ss.android.framework.statistic.event;

/** The first part of the position params of actions (favor_position...), joined with the section. */
public final class PositionKeys {
    private PositionKeys() {
    }

    public static final class Favor {
        public static final String POSITION = "favor";

        private Favor() {
        }
    }
}
