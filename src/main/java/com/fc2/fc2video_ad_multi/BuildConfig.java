package com.fc2.fc2video_ad_multi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
