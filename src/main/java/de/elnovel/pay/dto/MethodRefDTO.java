/*
 * Refers to a payment method by its numeric id and its type, SEPA or credit card; either may be
 * null.
 */
package de.elnovel.pay.dto;

public class MethodRefDTO {
    private Long methodId;
    private MethodTypeDTO methodType;

    public Long getMethodId() {
        return methodId;
    }

    public MethodTypeDTO getMethodType() {
        return methodType;
    }

    public void setMethodId(Long methodId) {
        this.methodId = methodId;
    }

    public void setMethodType(MethodTypeDTO methodType) {
        this.methodType = methodType;
    }
}
