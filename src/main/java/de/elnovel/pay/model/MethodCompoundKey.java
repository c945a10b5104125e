/*
 * Pairs a MethodType with a method id to identify a stored method. A key is built directly or from
 * a type name, and it converts to the MethodRefDTO transfer form.
 */
package de.elnovel.pay.model;

import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodTypeDTO;

public class MethodCompoundKey {
    private MethodType methodType;
    private Long methodId;

    public MethodCompoundKey(MethodType methodType, Long methodId) {
        this.methodType = methodType;
        this.methodId = methodId;
    }

    /**
     * Matches only the exact, case-sensitive names SEPA and CREDITCARD; a null argument or any
     * other name returns null instead of throwing.
     */
    public static MethodCompoundKey makeMethodCompoundKey(String methodType, Long methodId){
        if(methodType==null || methodId == null){
            return null;
        }
        switch (methodType){
            case "SEPA": return new MethodCompoundKey(MethodType.SEPA, methodId);
            case "CREDITCARD": return new MethodCompoundKey(MethodType.CREDITCARD, methodId);
            default: return null;
        }
    }

    public Long getMethodId() {
        return methodId;
    }

    public MethodType getMethodType() {
        return methodType;
    }

    public MethodRefDTO methodRefDTO(){
        MethodRefDTO methodRef = new MethodRefDTO();
        methodRef.setMethodId(methodId);
        MethodTypeDTO mtt = null;
        // methodType must not be null here, because switching on a null enum throws
        // NullPointerException. CREDITCARD maps to the differently named CREDIT_CARD.
        switch(methodType){
            case SEPA: mtt = MethodTypeDTO.SEPA;
                break;
            case CREDITCARD: mtt = MethodTypeDTO.CREDIT_CARD;
                break;
        }
        methodRef.setMethodType(mtt);
        return methodRef;
    }
}
