package app.core;

/**
 * Addresses of the policy pages and the ad networks' app keys. The pages live on the app's web
 * host; the "appbox.base.url" setting, when given, takes that host's place as it does for every
 * request.
 */
public class PrivacyUrls {

    private static final String HOST = "http://app.example";

    public static String getPrivacyPolicyUrl() {
        return host() + "/privacy_policy.html";
    }

    public static String getUserAgreementUrl() {
        return host() + "/user_agreement.html";
    }

    public static String getTtAppKey() {
        return "tt_app_key_placeholder";
    }

    public static String getGdtAppKey() {
        return "gdt_app_key_placeholder";
    }

    public static String getKsAppKey() {
        return "ks_app_key_placeholder";
    }

    private static String host() {
        String base = System.getProperty("appbox.base.url");
        return base == null || base.isEmpty() ? HOST : base;
    }
}
