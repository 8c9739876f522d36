// Stands in for the vendor video engine's event-ready callback (not served by any registry).
package com.ss.ttvideoengine.log;

public interface c {
    void a();
}
