/*
 * Holds one process-wide backend selection and derives the base URL, the Basic-auth user and
 * password, and the test-mode flag from whichever environment is current. The singleton starts on
 * k1 with a password map filled per environment. setCurrentEnvironment redirects every later
 * lookup, and setCustomBackendUrl supplies the URL, user, password and certificate flag that only
 * the custom environment reads. Readers such as the HTTP client factory pick these values up when
 * they call, so state read while a client is being built stays fixed in that client.
 */
package de.elnovel.pay.http;

import java.util.HashMap;
import java.util.Map;

public class BackendConfiguration {

    /**
     * Created eagerly when the class loads, so sharedInstance() never returns null and every
     * caller shares this one mutable state.
     */
    private static BackendConfiguration sharedInstance = new BackendConfiguration();

    /**
     * Fixed user name for k1, k2 and k3; the instance field below is read only when custom is
     * current.
     */
    private static final String BasicAuthUser = "example-payment-user";

    /**
     * Written only by setCustomBackendUrl; read by basicAuthUser() and isTestEnvironment() for the
     * custom environment.
     */
    private String basicAuthUser;
    private String clientID;
    /**
     * Password per environment; custom has no entry until setCustomBackendUrl stores a non-empty
     * password, and basicAuthPassword() returns null while it is missing.
     */
    private Map<BackendEnvironment, String> keyStore;
    private BackendEnvironment currentEnvironment;
    /**
     * Boxed, and isTestEnvironment unboxes it for custom, so callers of setCustomBackendUrl must
     * pass a non-null flag.
     */
    private Boolean useSelfSignedCertificates = false;
    private String customBaseUrl;

    public static BackendConfiguration sharedInstance() {
        return sharedInstance;
    }

    private BackendConfiguration() {
        // Custom hits the default branch, so the constructor leaves it without an entry.
        keyStore = new HashMap<>();
        for (BackendEnvironment backendEnvironment : BackendEnvironment.values()) {
            switch (backendEnvironment) {
                case production:
                    keyStore.put(backendEnvironment, "");
                    break;
                case k1:
                case k2:
                case k3:
                    keyStore.put(backendEnvironment, "unknown");
                    break;
                default:
                    break;
            }
        }

        // Until a caller switches, URLs and credentials come from k1.
        currentEnvironment = BackendEnvironment.k1;

        customBaseUrl = null;
    }

    public String backendBaseURL() {
        // The enum yields null for custom, so the URL from setCustomBackendUrl replaces it; that
        // stays null until the setter runs with a non-empty URL.
        String baseURL = currentEnvironment.backendBaseURL();
        if (currentEnvironment == BackendEnvironment.custom) {
            baseURL = customBaseUrl;
        }

        return baseURL;
    }

    public String basicAuthPassword() {
        return keyStore.get(currentEnvironment);
    }


    public String basicAuthUser() {
        // Production matches no case and keeps this initial value.
        String user = "";

        switch (currentEnvironment) {
            case k1:
            case k2:
            case k3:
                user = BasicAuthUser;
                break;
            case custom:
                user = this.basicAuthUser;
                break;
        }
        return user;

    }

    public String getClientID() {
        return clientID;
    }

    public BackendEnvironment getCurrentEnvironment() {
        return currentEnvironment;
    }

    /**
     * k1 to k3 always count as test mode; production never does; custom does only with a non-empty
     * user and the certificate flag set. Example: custom with user "u" and flag true gives true,
     * and the same with flag false gives false.
     */
    public boolean isTestEnvironment() {
        boolean ret = false;
        switch (currentEnvironment) {
            case k1:
            case k2:
            case k3:
                ret = true;
                break;
            case custom:
                if (this.basicAuthUser == null || this.basicAuthUser.isEmpty() || !useSelfSignedCertificates) {
                    ret = false;
                } else {
                    ret = true;
                }
                break;
        }
        return ret;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setCurrentEnvironment(BackendEnvironment currentEnvironment) {
        this.currentEnvironment = currentEnvironment;
    }

    /**
     * A null or empty URL makes the whole call a no-op, so user, password and flag keep their
     * earlier values. The current environment is not changed, so callers also need
     * setCurrentEnvironment(custom).
     */
    public void setCustomBackendUrl(String backendURL, String user, String password, Boolean useSelfSignedCertificates) {
        if (backendURL != null && !backendURL.isEmpty()) {
            customBaseUrl = backendURL;
            basicAuthUser = user;
            if (password != null && !password.isEmpty()) {
                keyStore.put(BackendEnvironment.custom, password);
            } else {
                // Removing the entry makes basicAuthPassword() return null for custom, and the
                // client factory then sends no Basic header.
                keyStore.remove(BackendEnvironment.custom);
            }
            this.useSelfSignedCertificates = useSelfSignedCertificates;
        }
    }

    public enum BackendEnvironment {
        production,
        k1,
        k2,
        k3,
        custom;

        /**
         * Package-private; for custom it returns null, and BackendConfiguration substitutes the
         * stored custom URL.
         */
        String backendBaseURL() {
            String backendBaseURL = "";
            switch (this) {
                case production:
                    backendBaseURL = "https://payment-backend.app.example/api/";
                    break;
                case k1:
                    backendBaseURL = "https://payment-backend-k.app-test.example/api/";
                    break;
                case k2:
                    backendBaseURL =  "https://payment-backend-k2.app-test.example/api/";
                    break;
                case k3:
                    backendBaseURL = "https://payment-backend-k3.app-test.example/api/";
                    break;
                case custom :
                    backendBaseURL = null;
                    break;
            }
            return backendBaseURL;
        }

        public String code() {
            String code = "";
            switch (this) {
                case production:
                    code = "P";
                    break;
                case k1:
                    code = "K1";
                    break;
                case k2:
                    code = "K2";
                    break;
                case k3:
                    code = "K3";
                    break;
                // Last case, so the missing break has no fall-through effect.
                case custom :
                    code = "C";
            }
            return code;
        }

    }
}
