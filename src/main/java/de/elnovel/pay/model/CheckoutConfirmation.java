/*
 * Immutable holder for a single checkout token, set once through the constructor and then only
 * read.
 */
package de.elnovel.pay.model;

public class CheckoutConfirmation {

    /**
     * Checkout-Token.
     */
    private final String token;

    public CheckoutConfirmation(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
