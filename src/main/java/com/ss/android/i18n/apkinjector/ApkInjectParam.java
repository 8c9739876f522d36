package com.ss.android.i18n.apkinjector;

/**
 * What an APK injector works on: the APK read, the copy written with the content, and the content
 * (text) put into the copy.
 */
public class ApkInjectParam {
    private final String sourceApkPath;
    private final String targetApkPath;
    private final String content;

    public ApkInjectParam(String sourceApkPath, String targetApkPath, String content) {
        this.sourceApkPath = sourceApkPath;
        this.targetApkPath = targetApkPath;
        this.content = content;
    }

    public String getSourceApkPath() {
        return sourceApkPath;
    }

    public String getTargetApkPath() {
        return targetApkPath;
    }

    public String getContent() {
        return content;
    }
}
