// Stands in for the Dailymotion player SDK's fullscreen listener (no registry serves the SDK
// build). The SDK's player only registers it; this stand-in asks nothing of it.
package com.dailymotion.android.view;

public interface b_2 {
}
