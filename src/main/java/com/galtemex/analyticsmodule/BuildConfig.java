package com.galtemex.analyticsmodule;

/** Build settings of the analytics module. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.galtemex.analyticsmodule";
    /** When true, every analytics send reports its outcome in a toast (marketing QA builds). */
    public static final boolean IS_DEBUG_MARKETING = false;

    private BuildConfig() {
    }
}
