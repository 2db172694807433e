package com.drariren.pdd.ab_trial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
