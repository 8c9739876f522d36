/*
 * Describes one sign-in or share platform with a key string, a label string resource and an icon
 * resource, plus mutable fields for the user's state on that platform. The seven static constants
 * are single shared objects. Setting a flag or token field on one of them changes it for every
 * code path that reads that constant.
 */
package com.ss.android.coremodel;

/**
 * One sign-in or share platform and the user's state on it.
 */
public class CoreUser {
    public static final CoreUser SHARE_PRIMARY = new CoreUser("facebook", com.ss.android.article.whatshot.R.string.ss_pname_facebook, com.ss.android.article.whatshot.R.drawable.vector_login_fb);
    public static final CoreUser SHARE_SECONDARY = new CoreUser("twitter", com.ss.android.article.whatshot.R.string.ss_pname_twitter, com.ss.android.article.whatshot.R.drawable.vector_login_tw);
    public static final CoreUser LOGIN_DEFAULT = new CoreUser("google", com.ss.android.article.whatshot.R.string.ss_pname_google, com.ss.android.article.whatshot.R.drawable.vector_login_google);
    public static final CoreUser MOBILE = new CoreUser("mobile", com.ss.android.article.whatshot.R.string.phone_num, com.ss.android.article.whatshot.R.drawable.vector_login_phone);
    public static final CoreUser LOGIN_EXTRA = new CoreUser("line", com.ss.android.article.whatshot.R.string.ss_pname_line, com.ss.android.article.whatshot.R.drawable.vector_login_line);
    public static final CoreUser ACCOUNT_EXTRA = new CoreUser("kakaotalk", com.ss.android.article.whatshot.R.string.ss_pname_kakao, com.ss.android.article.whatshot.R.drawable.vector_login_kakao);
    public static final CoreUser REGIONAL = new CoreUser("email", com.ss.android.article.whatshot.R.string.Email, com.ss.android.article.whatshot.R.drawable.vector_login_email);

    /**
     * Unlike the two resource ids, the key can be reassigned.
     */
    public String name;
    public final int nameResId;
    public final int iconRes;
    /**
     * The flags start false and the numbers start at 0 until some caller sets them; the
     * constructor sets none of these fields.
     */
    public boolean isLogin;
    public boolean isSelected;
    public boolean isPublishSelected;
    public boolean isShown;
    public boolean connected;
    public long expiresIn;
    public long authTime;
    public long expireTime;
    /**
     * Profile fields for the user on the platform, null until filled in.
     */
    public String nickname;
    public String avatarUrl;
    public String platformUid;
    public String accountName;

    public CoreUser(String name, int nameResId, int iconRes) {
        this.name = name;
        this.nameResId = nameResId;
        this.iconRes = iconRes;
    }
}
