/*
 * Mutable bean carrying the fields of a checkout request, with no logic beyond getters and
 * setters.
 */
package de.elnovel.pay.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

/**
 * Jackson leaves out any null field when serializing, so only the fields that were set appear in
 * the JSON; for example, setting just amount and currency yields an object with those two keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckoutRequestDTO {
    /**
     * BigDecimal keeps the value exact, with no floating-point rounding, and the same holds for
     * to.
     */
    private BigDecimal amount;
    private String checkoutType;
    private String currency;
    private String description;
    /**
     * Points at a saved method by id and type through MethodRefDTO rather than embedding its
     * details.
     */
    private MethodRefDTO paymentMethod;
    private String privateTransactionData;
    private String title;
    private BigDecimal to;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCheckoutType() {
        return checkoutType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public MethodRefDTO getPaymentMethod() {
        return paymentMethod;
    }

    public String getPrivateTransactionData() {
        return privateTransactionData;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTo() {
        return to;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCheckoutType(String checkoutType) {
        this.checkoutType = checkoutType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPaymentMethod(MethodRefDTO paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPrivateTransactionData(String privateTransactionData) {
        this.privateTransactionData = privateTransactionData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(BigDecimal to) {
        this.to = to;
    }
}
