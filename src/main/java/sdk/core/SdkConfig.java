/*
 * Holds global, mutable SDK settings as static fields: lists of server base URLs and request paths
 * under one API module.
 */
package sdk.core;

public class SdkConfig {

    public static String channelId;

    /**
     * Four lists of base URLs: main, test, secondary and tertiary. The test list uses http and the
     * others use https.
     */
    public static String[] mainServerUrls = {"https://sdk-ns1.platform-a.example/", "https://sdk-ns2.platform-a.example/", "https://sdk-ns3.platform-a.example/",
            "https://sdk-ns4.platform-a.example/", "https://sdk-ns5.platform-a.example/", "https://sdk.platform-a.example/"};

    public static String[] testServerUrls = {"http://sdk.ns1.ceshi.platform-a.example/", "http://sdk.ns2.ceshi.platform-a.example/", "http://sdk.ns3.ceshi.platform-a.example/",
            "http://sdk.ns4.ceshi.platform-a.example/", "http://sdk.ns5.ceshi.platform-a.example/"};

    public static String[] secondaryServerUrls = {"https://sdkapi-ns1.platform-b.example/", "https://sdkapi-ns2.platform-b.example/", "https://sdkapi-ns3.platform-b.example/",
            "https://sdkapi-ns4.platform-b.example/", "https://sdkapi-ns5.platform-b.example/"};

    public static String[] tertiaryServerUrls = {"https://sdkapi-ns1.platform-c.example/", "https://sdkapi-ns2.platform-c.example/", "https://sdkapi-ns3.platform-c.example/",
            "https://sdkapi-ns4.platform-c.example/", "https://sdkapi-ns5.platform-c.example/"};

    public static String apiModule = "msdk";
    /**
     * Paths are built once when the class loads, so changing apiModule later does not update them.
     * With "msdk" this one reads "index.php/msdk/init".
     */
    public static String initPath = "index.php/" + apiModule + "/init";
    public static String gameDataPath = "index.php/" + apiModule + "/game_data";
    public static String buoyInfoPath = "index.php/" + apiModule + "/get_buoy_info";
    /** Whether an order that the WeChat pay app was given got paid. */
    public static String orderQueryPath = "index.php/" + apiModule + "/order_query";


    /**
     * Stays false, and channelId stays null, until something assigns them.
     */
    public static boolean enabled;
}
