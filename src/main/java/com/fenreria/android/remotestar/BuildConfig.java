package com.fenreria.android.remotestar;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
