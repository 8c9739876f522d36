// Stands in for the vendor video engine's video-info listener (not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.c.g;

public interface l {
    boolean onFetchedVideoInfo(g videoModel);
}
