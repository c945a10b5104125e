/*
 * Sends credit card data to an ELARA endpoint and turns the redirect it answers with into a
 * KenData result that is handed to a callback. Acquirer credentials are decrypted by
 * loadCredentials into static fields shared by every instance, and they count as fresh for one
 * hour. sendToELARA refuses with e100 while no fresh credentials exist. Each instance has its own
 * random session id, which goes into the request form and its MD5 MAC.
 * extractElaraDataFromResponse verifies the reply's MAC, using the stored password unless the
 * caller passes another one. Results and failures from sendToELARA reach the caller as
 * ElaraErrorCode values inside KenData, not as exceptions.
 */
package de.elnovel.pay.service;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import de.elnovel.pay.dto.AcquirerDataResponseDTO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ElaraService {

    /**
     * Uppercase digits, so every hex string made by toHex, and thus every MAC built here, is
     * uppercase.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Initialization vector used by the AES/CBC decryption in loadCredentials; this class never
     * writes to it.
     */
    private static final byte[] ivBytes = new byte[16];
    private static String TAG = ElaraService.class.getName();
    private static String replyUri = "http://replyuri";
    /**
     * Freshness window checked by hasAcquirerMetaData: 3600 * 1000 = 3,600,000 ms.
     */
    private static long MaxAgeMilliSeconds = 3600 * 1000; // 1 hour
    /**
     * Set only when loadCredentials decrypts metadata that has an acquirer name; while it is null,
     * hasAcquirerMetaData is false.
     */
    private static Date timestamp = null;
    /**
     * Starts as a DTO built from "{}" so the field is never null before loadCredentials runs; it
     * is shared by every instance.
     */
    private static AcquirerDataResponseDTO AcquirerMetaData = new AcquirerDataResponseDTO("{}");
    /**
     * Random per instance and fixed for its lifetime; it is sent as Sid and is part of the request
     * MAC.
     */
    private String sid;

    public ElaraService() {
        UUID uuid = UUID.randomUUID();
        sid = uuid.toString();
    }

    /**
     * Result codes whose numbers match the Rc values of an ELARA reply; valueOf(int) maps a
     * received Rc back to a constant.
     */
    public enum ElaraErrorCode {
        ok(0),
        e001(1), e002(2), e003(3), e004(4),
        e005(5), e006(6), e007(7), e008(8),
        e009(9), e010(10), e011(11), e100(100),
        e111(111), e112(112), e113(113), e114(114),
        e115(115);

        ElaraErrorCode(int code) {
            this.code = code;
            // register in Holder.MAP for lookup by code
            Holder.MAP.put(code, this);
        }

        /**
         * An enum constructor may not read the enum's own static fields, so the map lives in a
         * nested class that is initialized on first use from the constructor.
         */
        private static class Holder {
            static Map<Integer, ElaraErrorCode> MAP = new HashMap<>();
        }

        private final int code;

        public int getCode() {
            return code;
        }

        /**
         * Returns null for numbers that no constant declares, e.g. valueOf(12) gives null; this
         * overloads the generated valueOf(String).
         */
        public static ElaraErrorCode valueOf(int code) {
            return Holder.MAP.get(code);
        }

        /**
         * The default branch is reached only by ok, which yields an empty description.
         */
        public String description() {
            switch (this) {
                case e001: return "Missing redirect URL or syntactically wrong";
                case e002: return "No SID provided";
                case e003: return "Client authentification failed";
                case e004: return "Invalid credit card number";
                case e005: return "Type of card not valid or type does not match predefined type";
                case e006: return "Invalid expiration date";
                case e007: return "Unable to generate CRN (internal error, database, security module, etc.)";
                case e008: return "Error with client authentification";
                case e009: return "CVV2/CVC2 required but missing";
                case e010: return "CVV2/CVC2 contains invalid characters";
                case e011: return "CVV2/CVC2 with invalid length";
                case e100: return "Unknown acquirer for credit cards!";
                case e111: return "No connection to ELARA service";
                case e112: return "Missing status code in answer from ELARA server";
                case e113: return "Could not verify answer from ELARA server";
                case e114: return "Missing data in answer from ELARA server";
                case e115: return "Unknown error code";
                default: return "";
            }
        }
    }

    /**
     * Outcome of one ELARA exchange: the error code is always set, while the other fields are
     * filled only by the seven-argument constructor after a verified reply; ken holds the Crn and
     * lastFour holds the Digits parameter.
     */
    public static class KenData {
        private ElaraErrorCode errorCode;
        private String cvv;
        private String expiration;
        private String ken;
        private String type;
        private String lastFour;
        private String message;

        KenData(ElaraErrorCode code, String _cvv, String _expiration, String _ken, String _type, String _lastFour, String _message) {
            errorCode = code;
            cvv = _cvv;
            expiration = _expiration;
            ken = _ken;
            type = _type;
            lastFour = _lastFour;
            message = _message;
        }

        KenData(ElaraErrorCode code) {
            errorCode = code;
        }

        public String getCvv() {
            return cvv;
        }

        public ElaraErrorCode getErrorCode() {
            return errorCode;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getKen() {
            return ken;
        }

        public String getLastFour() {
            return lastFour;
        }

        public String getMessage() {
            return message;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // errorCode must be non-null here. The message line is added only when a message
            // exists.
            StringBuilder result = new StringBuilder(super.toString());
            result.append("\n");
            result.append(" errorCode: "); result.append(errorCode.getCode()); result.append("\n");
            result.append("       cvv: "); result.append(cvv); result.append("\n");
            result.append("expiration: "); result.append(expiration); result.append("\n");
            result.append("       ken: "); result.append(ken); result.append("\n");
            result.append("      type: "); result.append(type); result.append("\n");
            result.append("  lastFour: "); result.append(lastFour); if (message != null) {
                result.append("\n");
                result.append("   message: "); result.append(message);
            }
            result.append("\n");
            return result.toString();
        }
    }

    /**
     * Card input for createParameters; month and year are later sent through toString, so 7 goes
     * out as "7".
     */
    public static class CreditCard {
        private String pan;
        private Integer month;
        private Integer year;
        private String cvv;
        public CreditCard(String pan, Integer month, Integer year, String cvv) {
            this.pan = pan;
            this.month = month;
            this.year = year;
            this.cvv = cvv;
        }

        public String getCvv() {
            return cvv;
        }

        public Integer getMonth() {
            return month;
        }

        public String getPan() {
            return pan;
        }

        public Integer getYear() {
            return year;
        }
    }

    /**
     * May be invoked on an OkHttp worker thread instead of the thread that called sendToELARA, or
     * synchronously when credentials are missing.
     */
    public interface ElaraServiceCallback {
        void onElaraResponse(KenData data);
    }

    /**
     * Joins the values in the given order with no separators and returns the MD5 hex, e.g.
     * ["a","b"] hashes "ab"; a null element adds the text "null".
     */
    private String calculateHash(List<String> args) {
        StringBuilder mac = new StringBuilder();
        for (String arg: args) {
            mac.append(arg);
        }
        return md5(mac.toString());
    }

    /**
     * The Mac covers ClientId, ReplyUri, Sid and the password, in that order; the password itself
     * is not put in the form. Every value must be non-null, because sendToELARA calls toString on
     * each entry.
     */
    private Map<String, Object> createParameters(CreditCard creditCard) {
        String clientId = AcquirerMetaData.getClientId();
        Map<String, Object> params = new HashMap<>();
        params.put("ClientId", clientId);
        params.put("ReplyUri", replyUri);
        params.put("Sid", sid);
        params.put("Mac", calculateHash(Arrays.asList(clientId, replyUri, sid, AcquirerMetaData.getPassword())));
        params.put("Pan", creditCard.getPan());
        params.put("Month", creditCard.getMonth());
        params.put("Year", creditCard.getYear());
        String cvv = creditCard.getCvv();
        // A non-empty Cvv is sent together with CvvMandatory "1"; otherwise only CvvMandatory "0"
        // is sent.
        if (cvv != null && !cvv.isEmpty()) {
            params.put("Cvv", cvv);
            params.put("CvvMandatory", "1");
        } else {
            params.put("CvvMandatory", "0");
        }
        return params;
    }

    /**
     * XORs cv in place with the repeating key. With revers true, the result is the XORed bytes
     * read in the platform default charset; serviceString passes true.
     */
    private static String doTransform(byte[] cv, byte[] key, boolean revers) {
        xorValues(cv, key);
        if (revers) {
            return new String(cv);
        } else {
            Base64.encodeToString(cv, Base64.DEFAULT);
            return doTransform(cv, key, true);
        }
    }

    /**
     * Example: after a load at time t, this is true at t + 3,600,000 ms and false one millisecond
     * later.
     */
    public static boolean hasAcquirerMetaData() {
        if (timestamp == null) {
            return false;
        }
        Date now = new Date();
        return (now.getTime() - timestamp.getTime()) <= MaxAgeMilliSeconds;
    }

    /**
     * Expects a HashMap whose "data" entry is URL-safe Base64 of AES/CBC/PKCS5 ciphertext,
     * decrypted with the key from serviceString. Other input, or missing or empty data, returns
     * without changing state. A decryption or parse error is logged and leaves the previous
     * metadata and timestamp as they were.
     */
    public static void loadCredentials(Object data_and_device) {
        if (data_and_device instanceof  HashMap) {
            String data = (String)((HashMap) data_and_device).get("data");
            String key_str = serviceString();
            if (key_str == null) {
                return;
            }
            byte[] key = Base64.decode(key_str, Base64.URL_SAFE);
            if (data == null || data.isEmpty()) {
                return;
            }
            byte[] base64 = Base64.decode(data, Base64.URL_SAFE);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] raw = cipher.doFinal(base64);
                String jsonString = new String(raw, StandardCharsets.UTF_8);
                // The metadata is replaced as soon as parsing succeeds, but the timestamp is
                // refreshed only when an acquirer name is present; otherwise freshness still
                // follows the earlier timestamp.
                AcquirerMetaData = new AcquirerDataResponseDTO(jsonString);
                if (AcquirerMetaData.getAcquirerName() != null) {
                    timestamp = new Date();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception when attempting to load credentials: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Hashes the bytes of data in the platform default charset. Returns null if the runtime offers
     * no MD5, and calculateHash passes that null on.
     */
    private String md5(String data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md != null) {
            md.update(data.getBytes());
            return toHex(md.digest());
        } else {
            return null;
        }
    }

    /**
     * Produces the Base64 key text for loadCredentials by XORing fixed decoded bytes with the
     * bytes of this class's canonical name. Renaming or moving the class therefore changes the
     * key. Returns null only when getCanonicalName does.
     */
    @Nullable
    private static String serviceString() {
        String key = ElaraService.class.getCanonicalName();
        if (key == null) {
            return null;
        }
        String salt_str = "ViRqNR44QD8IO1kEHzA8EVIsGnUnFg==";
        return doTransform(Base64.decode(salt_str, Base64.DEFAULT), key.getBytes(), true);
    }

    /**
     * Writes two hex characters per byte, high nibble first. The & 0xf removes sign extension:
     * byte -1 shifted right by 4 is -1, masked to 15, so the byte becomes "FF".
     */
    private String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            result[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            result[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(result);
    }

    /**
     * The key repeats through the modulo, e.g. a 5-byte source with a 2-byte key uses key indexes
     * 0,1,0,1,0. Returns source.length. An empty key with a non-empty source throws
     * ArithmeticException.
     */
    private static int xorValues(byte[] source, byte[] key) {
        int i;
        for (i = 0; i < source.length; ++i) {
            source[i] ^= key[i % key.length];
        }
        return i;
    }

    /**
     * Parses the redirect location's query parameters. The result stays e114 when the location is
     * null or Mac is missing or empty. It is e112 when Rc is absent or not an integer, and e113
     * when the MAC does not match. When local_password is non-null, it replaces the stored
     * acquirer password in the check.
     */
    public KenData extractElaraDataFromResponse(String originalLocation, @Nullable String local_password) {
        KenData result = new KenData(ElaraErrorCode.e114);
        if (originalLocation != null) {
            // Missing parameters are stored as null and enter the MAC as the text "null".
            String[] keys = new String[] {"Crn", "Cvv", "Digits", "ExpDate", "Mac", "Rc", "Sid", "Type", "Message"};
            Uri location = Uri.parse(originalLocation);
            Map<String, String> parameters = new HashMap<>();
            for (String key: keys) {
                parameters.put(key, location.getQueryParameter(key));
            }
            int status;
            try {
                // Integer.parseInt(null) also throws NumberFormatException, so a missing Rc ends
                // here as e112.
                status = Integer.parseInt(parameters.get("Rc"));
            } catch (NumberFormatException e) {
                return new KenData(ElaraErrorCode.e112);
            }
            String received_mac = parameters.get("Mac");
            if (received_mac != null && !received_mac.isEmpty()) {
                String[] args;
                // The reply MAC order depends on the outcome. Success uses Sid, Rc, Crn, Cvv,
                // ExpDate, Digits and Type; for Rc=3 it is Rc, Message and Sid. The password is
                // then appended in both cases.
                if (status == 0) {
                    args = new String[]{"Sid", "Rc", "Crn", "Cvv", "ExpDate", "Digits", "Type"};
                } else {
                    args = new String[]{"Rc", "Message", "Sid"};
                }
                List<String> values = new ArrayList<>();
                for (String key : args) {
                    values.add(parameters.get(key));
                }
                values.add(local_password == null ? AcquirerMetaData.getPassword() : local_password);
                // Both sides are uppercased, so the reply may send its MAC in either hex case.
                String hash = calculateHash(values).toUpperCase(Locale.ROOT);
                if (received_mac.toUpperCase(Locale.ROOT).equals(hash)) {
                    // Example: Rc=4 gives e004, and Rc=42 matches no constant and becomes e115.
                    // All fields are copied even when Rc is non-zero.
                    ElaraErrorCode code = ElaraErrorCode.valueOf(status);
                    if (code == null) {
                        code = ElaraErrorCode.e115;
                    }
                    result = new KenData(code,
                            parameters.get("Cvv"),
                            parameters.get("ExpDate"),
                            parameters.get("Crn"),
                            parameters.get("Type"),
                            parameters.get("Digits"),
                            parameters.get("Message"));
                } else {
                    result = new KenData(ElaraErrorCode.e113);
                }
            }
        }
        return result;
    }

    /**
     * Returns the static metadata shared by every instance, not per-instance data.
     */
    public AcquirerDataResponseDTO getAquirerMetaData() {
        return AcquirerMetaData;
    }

    /**
     * Reports through the callback: e100 right away when credentials are stale, e111 on transport
     * failure, and otherwise the outcome that the network interceptor reads from the 302 redirect.
     * The call is asynchronous, so this method returns before the result exists.
     */
    public void sendToELARA(CreditCard card, ElaraServiceCallback callback) {
        if (! hasAcquirerMetaData()) {
            callback.onElaraResponse(new KenData(ElaraErrorCode.e100));
            return;
        }
        Map<String, Object> params = createParameters(card);
        String url = AcquirerMetaData.getBaseUrl() + "/app/crn";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without this, OkHttp would go on to request the reply URI named in the 302.
        builder.followRedirects(false);
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                KenData result = new KenData(ElaraErrorCode.e112);
                Response response = chain.proceed(chain.request());
                // Only status 302 is treated as a reply, so any other status, including other
                // redirects, is reported as e112.
                if (response != null && 302 == response.code()) { // 302 = redirect
                    // Get redirect URL
                    result = new KenData(ElaraErrorCode.e114);
                    Headers headers = response.headers();
                    if (headers != null) {
                        String location = headers.get("Location");
                        if (location != null) {
                            result = extractElaraDataFromResponse(location, null);
                        }
                    }
                }
                if (callback != null) {
                    callback.onElaraResponse(result);
                }
                return response;
            }
        });
        OkHttpClient client = builder.build();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // Each value is sent as its toString, so createParameters must not put nulls in the map.
        for(Map.Entry<String, Object> entry : params.entrySet()){
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBodyBuilder.build();
        Request.Builder parameterBuilder = new Request.Builder();
        parameterBuilder.url(url);
        parameterBuilder.post(formBody);
        Request request = parameterBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "#sendToELARA onFailure : " + e.getMessage());
                        if (callback != null) {
                            callback.onElaraResponse(new KenData(ElaraErrorCode.e111));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The outcome was already reported by the interceptor, so this callback
                        // only logs.
                        if (!response.isSuccessful()) {
                            Log.e(TAG, "#sendToELARA response with no success : " + response);
                        }
                        // Closing the response releases its connection back to the client.
                        response.close();
                    }
                });
    }
}
