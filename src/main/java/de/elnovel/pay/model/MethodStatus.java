package de.elnovel.pay.model;

/**
 * Lifecycle states that a stored payment method can report through getStatus.
 */
public enum MethodStatus {
    CREATED,
    NOCONSENT,
    ACTIVE,
    REJECTED,
    EXPIRED,
    UNKNOWN
}
