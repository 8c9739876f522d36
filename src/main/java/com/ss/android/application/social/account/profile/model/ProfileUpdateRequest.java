package com.ss.android.application.social.account.profile.model;

import java.util.Map;

/**
 * A profile change to save: the name, the avatar (a URL, or the path of a new local image) and the
 * description, with the account's request values.
 */
public class ProfileUpdateRequest {
    public final String name;
    public final String avatar;
    public final String description;
    public final Map<String, String> extra;
    public final String extJson;

    public ProfileUpdateRequest(String name, String avatar, String description, Map<String, String> extra, String extJson) {
        this.name = name;
        this.avatar = avatar;
        this.description = description;
        this.extra = extra;
        this.extJson = extJson;
    }
}
