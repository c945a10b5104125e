/*
 * Pairs a method's compound key with a short display label; makeDescription derives both from a
 * SepaMethod or a CreditCardMethod.
 */
package de.elnovel.pay.model;

public class PaymentMethodDescription {
    private MethodCompoundKey paymentMethod;
    private String description;

    public PaymentMethodDescription(MethodCompoundKey paymentMethod, String description) {
        this.paymentMethod = paymentMethod;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public MethodCompoundKey getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Null input returns null. For a card, the label is the enum constant name plus last4, for
     * example VISA ****1234. Any other Method, such as NoneMethod, yields a null key with an empty
     * label.
     */
    public static PaymentMethodDescription makeDescription(Method method){
        if(method == null){
            return null;
        }
        MethodCompoundKey methodCompoundKey = null;
        String description = "";

        if(method instanceof SepaMethod){
            methodCompoundKey = new MethodCompoundKey(MethodType.SEPA, method.getId());
            description = "SEPA" + " ****" + ((SepaMethod) method).last4();
        }
        if(method instanceof CreditCardMethod){
            methodCompoundKey = new MethodCompoundKey(MethodType.CREDITCARD, method.getId());
            description = method.getMethodSpecificType() + " ****" + ((CreditCardMethod) method).last4();
        }

        return new PaymentMethodDescription(methodCompoundKey, description);
    }
}
