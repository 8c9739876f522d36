package com.ss.android.article.ugc.upload.service

// Maps a visibility code to its name; unknown codes map to an empty string.
fun visibilityName(visibility: Int): String {
  // Code 2 has no name here, so it yields an empty string as well.
  return when (visibility) {
    1 -> "public"
    3 -> "me"
    4 -> "none"
    5 -> "friend"
    else -> ""
  }
}
