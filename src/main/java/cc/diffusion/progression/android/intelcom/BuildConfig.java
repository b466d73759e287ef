package cc.diffusion.progression.android.intelcom;

/**
 * Build-time constants for the dragonfly flavor.
 */
public final class BuildConfig {

    public static final String BUILD_TYPE = "playstore";

    public static final String FLAVOR = "dragonfly";

    public static final long TIMESTAMP = 1632513643733L;

    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "0.0.5";
    public static final int VERSION_CODE = 5;

    public static final String COUNTRIES = "AU";
    public static final String ENV_LIST_URL = "https://dragonfly-au-global.service.example/server/mobile_environments.jsp";
    public static final String APPLICATION_ID = "cc.diffusion.progression.android." + FLAVOR;
}
