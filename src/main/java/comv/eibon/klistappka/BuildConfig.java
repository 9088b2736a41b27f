package comv.eibon.klistappka;

public final class BuildConfig {
    public static final String APPLICATION_ID = "comv.eibon.klistappka";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
