package com.alvator.android;

/**
 * 构建信息，与 AndroidManifest 的 versionCode / versionName 一致
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.alvator.android";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
