package com.nd.hbs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
