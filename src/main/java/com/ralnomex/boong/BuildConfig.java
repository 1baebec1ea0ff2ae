package com.ralnomex.boong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
