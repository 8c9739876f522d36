package com.ss.android.application.app.state

/**
 * Holds a visibility state string, "visible" by default.
 */
class PanelVisibility {
    /**
     * A plain string, not checked against any set of allowed values.
     */
    var state: String = "visible"
}
