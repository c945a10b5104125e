/*
 * Bean for the reply to deleting a payment method, holding only a payment id.
 */
package de.elnovel.pay.dto;

public class MethodDeletedResponseDTO {
    private Long paymentID;

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        this.paymentID = paymentID;
    }
}
