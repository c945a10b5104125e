/*
 * Bean for the reply to adding a payment method, holding a payment id and a reference to a
 * replaced method.
 */
package de.elnovel.pay.dto;

public class MethodAddedResponseDTO {
    private Long paymentID;
    private MethodRefDTO replacedMethod;

    /**
     * The no-argument constructor lets a deserializer create the object and fill it through the
     * setters.
     */
    public MethodAddedResponseDTO() {
    }

    public Long getPaymentID() {
        return paymentID;
    }

    public MethodRefDTO getReplacedMethod() {
        return replacedMethod;
    }

    public void setPaymentID(Long paymentID) {
        this.paymentID = paymentID;
    }

    public void setReplacedMethod(MethodRefDTO replacedMethod) {
        this.replacedMethod = replacedMethod;
    }

    public MethodAddedResponseDTO(Long paymentID, MethodRefDTO replacedMethod) {
        this.paymentID = paymentID;
        this.replacedMethod = replacedMethod;
    }
}
