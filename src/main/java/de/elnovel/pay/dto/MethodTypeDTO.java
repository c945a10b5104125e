/*
 * Kinds of payment method: SEPA and credit card.
 */
package de.elnovel.pay.dto;

public enum MethodTypeDTO {
    SEPA,
    CREDIT_CARD
}
