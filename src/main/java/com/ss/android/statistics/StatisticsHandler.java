package com.ss.android.statistics;

/** Receives the network layer's statistics. */
public interface StatisticsHandler {
}
