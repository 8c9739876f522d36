/*
 * Plain public fields with no behavior; the boxed fields (userId, gender, userType) can be null,
 * while the primitive ones default to false or 0.
 */
package com.ss.android.application.social.account.business.model;

import com.ss.android.coremodel.CoreUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user as the account service returns it; null fields mean "unchanged".
 */
public class AccountInfo {
    public Long userId;
    public String userName;
    public String screenName;
    public String email;
    public int emailVerifyStatus;
    public boolean emailVerified;
    public String phoneNumber;
    public String mobile;
    public Integer gender;
    public String description;
    public String avatarUrl;
    public boolean userVerified;
    public Integer userType;
    public String userAuthInfo;
    public CoreUser currentPlatform;
    public boolean isRegistering;
    public boolean keepPlatforms;
    public int newUser;
    public Map<String, CoreUser> platforms = new HashMap<>();
    /**
     * connects is the same map object as platforms, so an entry put through either name shows
     * through the other, until one of the fields is reassigned.
     */
    public Map<String, CoreUser> connects = platforms;
}
