package de.elnovel.pay.model;

/**
 * Broad method category, SEPA or card, carried by MethodCompoundKey and MethodRef.
 */
public enum MethodType {
    SEPA,
    CREDITCARD
}
