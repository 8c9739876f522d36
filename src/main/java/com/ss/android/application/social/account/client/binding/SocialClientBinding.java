package com.ss.android.application.social.account.client.binding;

/**
 * The social account client's platform bindings, handed out by the application component (SocialClientBindingFactory) with the other social account parts (SocialUtils).
 */
public class SocialClientBinding {
}
