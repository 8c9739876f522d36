package com.ss.android.buzz.likes

/** Loading the users who liked a comment failed; the message is shown to the user. */
class LikeListException(message: String) : Exception(message)
