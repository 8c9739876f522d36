/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ss.android.application.app.nativeprofile.proflietab

class ProfileTabPlaceholder
