// Stands in for the vendor video engine's seek-completion callback (not served by any registry).
package com.ss.ttvideoengine;

public interface g {
    void a(boolean success);
}
