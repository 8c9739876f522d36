package com.ss.android.utils

interface GsonCallBack {
    /** The callback's name. */
    fun tag(): String = GsonCallBackNames.getName(this)

    /** Called once Gson has filled the object from JSON. */
    fun afterDeserialize() {}

    object GsonCallBackNames {
        /**
         * Returns the same name for every callback; the argument is not read.
         */
        @JvmStatic
        fun getName(callBack: GsonCallBack) = "IGsonCallBack"
    }
}
