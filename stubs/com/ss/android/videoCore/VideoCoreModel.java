// Stands in for the vendor video core SDK's playback model (not served by any registry): where a
// download or playback was asked for.
package com.ss.android.videoCore;

public class VideoCoreModel {
    public enum Position {
        WhatsAppShare
    }
}
