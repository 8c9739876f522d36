/*
 * A runtime exception carrying an optional stage, a required code and an optional message. Every
 * constructor delegates to the four-argument one, which builds the text "error_stage: …;
 * error_code: …; error_msg: …" and stores the three fields. Missing parts print as null.
 */
package com.ss.android.utils

class CustomErrorException: RuntimeException {

    val errorStage: String?
    val errorCode: String
    val errorMessage: String?

    constructor(errorCode: String) : this(null, errorCode, null)

    constructor(errorCode: String, cause: Throwable?) : this(null, errorCode, null, cause)

    constructor(errorCode: String, errorMessage: String?) : this(null, errorCode, errorMessage)

    constructor(errorStage: String?, errorCode: String, errorMessage: String?) :
            this(errorStage, errorCode, errorMessage, null)

    constructor(errorStage: String?, errorCode: String, errorMessage: String?, cause: Throwable? = null) :
            super("error_stage: $errorStage; error_code: $errorCode; error_msg: $errorMessage", cause) {

        this.errorStage = errorStage
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }
}
