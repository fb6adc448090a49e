package com.zenrotra.candygame;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
