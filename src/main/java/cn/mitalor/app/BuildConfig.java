package cn.mitalor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean isTestMode = false;

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.mitalor.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_360";
    public static final int VERSION_CODE = 2000030;
    public static final String VERSION_NAME = "2.0.3";
    public static final boolean printLog = false;
    public static final String apiConfigOfEnv = "Online";
}
