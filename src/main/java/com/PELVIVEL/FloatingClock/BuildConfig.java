package com.PELVIVEL.FloatingClock;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
