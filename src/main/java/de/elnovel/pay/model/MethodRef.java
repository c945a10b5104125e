package de.elnovel.pay.model;

/**
 * Immutable wrapper holding only a MethodType, set once through the constructor.
 */
public class MethodRef {
    private MethodType methodType;

    public MethodRef(MethodType methodType) {
        this.methodType = methodType;
    }

    public MethodType getMethodType() {
        return methodType;
    }
}
