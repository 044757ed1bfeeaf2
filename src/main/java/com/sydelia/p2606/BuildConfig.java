package com.sydelia.p2606;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
