/*
 * Declares a listener told whether an action event succeeded and at what position.
 */
package com.ss.android.detailaction

interface ActionCallbacks{
    interface OnActionListener{
        fun onAction(isSuccess : Boolean, actionEvent: ActionEvent,position:Int)
    }
}
