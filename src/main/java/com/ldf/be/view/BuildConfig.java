package com.ldf.be.view;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
