package com.ss.android.detailaction

class ActionParam @JvmOverloads constructor(@JvmField val paraName: String,
                  @JvmField val paraType: Int, @JvmField val enabled: Boolean = false) {
    /** The section events report the action from: the param's name. */
    @JvmField val viewSection: String = paraName
    /** The share panel type the action opens: the param's type. */
    @JvmField val panelType: Int = paraType
    /** What the user chose in the dialog opened with this param (dislike, report), null until one records it. */
    @JvmField var feedbackState: Boolean? = null
}
