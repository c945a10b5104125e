package de.elnovel.pay.model;

import java.util.Date;

/**
 * Placeholder Method for when no method is chosen. It has a fixed id and the NONE type, and
 * returns null for status and timestamp, so callers must null-check those.
 */
public class NoneMethod implements Method {
    @Override
    public long getId() {
        return -123456789;
    }

    @Override
    public MethodStatus getStatus() {
        return null;
    }

    @Override
    public Date getTimestamp() {
        return null;
    }

    @Override
    public MethodSpecificType getMethodSpecificType() {
        return MethodSpecificType.NONE;
    }
}
