package de.elnovel.pay.model;

/**
 * A checkout handed to PaymentServiceImpl.pay, which does not read it.
 */
public class Checkout {
}
