/*
 * Pairs a payment method type with the maximum number of methods of that type; both values are
 * boxed and may be null.
 */
package de.elnovel.pay.dto;

public class MethodTypeLimitDTO {
    private Integer maxNumberOfMethods;
    private MethodTypeDTO methodType;

    public Integer getMaxNumberOfMethods() {
        return maxNumberOfMethods;
    }

    public MethodTypeDTO getMethodType() {
        return methodType;
    }

    public void setMaxNumberOfMethods(Integer maxNumberOfMethods) {
        this.maxNumberOfMethods = maxNumberOfMethods;
    }

    public void setMethodType(MethodTypeDTO methodType) {
        this.methodType = methodType;
    }
}
