/*
 * Reads four string fields from a JSON object text into a bean whose setters can change them
 * afterwards.
 */
package de.elnovel.pay.dto;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.elnovel.pay.http.JsonObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AcquirerDataResponseDTO {
    private String acquirerName;
    private String baseUrl;
    private String clientId;
    private String password;

    /**
     * json must not be null, since length() is called on it; an empty string or text that fails to
     * parse leaves the map empty, so every field ends up null.
     */
    public AcquirerDataResponseDTO(String json) {
        Map<String, Object> acquirerData = new HashMap<>();

        if (json.length() > 0) {
            ObjectMapper objectMapper = JsonObjectMapper.getObjectMapper();
            try {
                acquirerData = objectMapper.readValue(json, new TypeReference<HashMap<String, Object>>() {
                });
            } catch (IOException e) {
                // The parse error is printed, and construction goes on with the empty map.
                e.printStackTrace();
            }
        }

        // Each value must be a JSON string or absent, since it is cast to String; a missing key
        // gives null, so {"baseUrl":"x"} sets only baseUrl.
        this.acquirerName = (String) acquirerData.get("acquirerName");
        this.baseUrl = (String) acquirerData.get("baseUrl");
        this.clientId = (String) acquirerData.get("clientId");
        this.password = (String) acquirerData.get("password");
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPassword() {
        return password;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
