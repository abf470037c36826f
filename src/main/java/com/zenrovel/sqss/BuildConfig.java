package com.zenrovel.sqss;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
