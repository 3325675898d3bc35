package com.dorrara.cappuccino;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
