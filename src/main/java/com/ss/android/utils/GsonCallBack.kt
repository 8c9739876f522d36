package com.ss.android.utils

interface GsonCallBack {
    object GsonCallBackNames {
        /**
         * Returns the same name for every callback; the argument is not read.
         */
        @JvmStatic
        fun getName(callBack: GsonCallBack) = "IGsonCallBack"
    }
}
