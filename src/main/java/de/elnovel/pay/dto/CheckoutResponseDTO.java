package de.elnovel.pay.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a checkout; only the payment token is read, any other property is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutResponseDTO {
    private String paymentToken;

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }
}
