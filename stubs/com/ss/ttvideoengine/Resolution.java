// Stands in for the vendor video engine's resolution levels (not served by any registry).
package com.ss.ttvideoengine;

public enum Resolution {
    Undefine, Standard, High, SuperHigh, ExtremelyHigh, FourK
}
