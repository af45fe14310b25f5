package com.quinny898.app.englandtraffic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
