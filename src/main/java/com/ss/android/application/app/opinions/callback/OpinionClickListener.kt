/*
 * Callback for a click that carries an optional string id and a position.
 */
package com.ss.android.application.app.opinions.callback

interface OpinionClickListener {
    fun onClick(id:String?, position: Int);
}
