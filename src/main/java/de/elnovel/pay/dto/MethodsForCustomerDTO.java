/*
 * Groups one customer's info, a default method reference, and the saved SEPA, credit card and
 * other service-default methods.
 */
package de.elnovel.pay.dto;

import java.util.ArrayList;
import java.util.List;

public class MethodsForCustomerDTO {
    private CustomerInfoDTO customerInfo;
    /**
     * A reference by id and type, not a copy of the method itself.
     */
    private MethodRefDTO defaultMethodRef;
    /**
     * The lists are final, start empty and have no setters; the getters return the live lists, so
     * callers fill or change them in place and never get null.
     */
    private final List<SepaMethodDTO> sepaMethods = new ArrayList<>();
    private final List<CreditCardMethodDTO> creditCardMethods = new ArrayList<>();
    private final List<ServiceDefaultMethodDTO> otherServiceDefaultMethods = new ArrayList<>();

    public List<CreditCardMethodDTO> getCreditCardMethods() {
        return creditCardMethods;
    }

    public CustomerInfoDTO getCustomerInfo() {
        return customerInfo;
    }

    public MethodRefDTO getDefaultMethodRef() {
        return defaultMethodRef;
    }

    public List<ServiceDefaultMethodDTO> getOtherServiceDefaultMethods() {
        return otherServiceDefaultMethods;
    }

    public List<SepaMethodDTO> getSepaMethods() {
        return sepaMethods;
    }

    public void setCustomerInfo(CustomerInfoDTO customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setDefaultMethodRef(MethodRefDTO defaultMethodRef) {
        this.defaultMethodRef = defaultMethodRef;
    }
}
