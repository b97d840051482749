package com.jaldalia.pocketlogistics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
