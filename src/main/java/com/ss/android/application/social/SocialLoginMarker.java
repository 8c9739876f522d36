/*
 * Empty marker interface with no methods; SocialDialogBase implements it.
 */
package com.ss.android.application.social;

public interface SocialLoginMarker {
}
