package com.bytedance.common.event;

/** Receives the arguments an EventCenter event is sent with. */
public interface EventCallback {
    Object onEvent(Object... event);
}
