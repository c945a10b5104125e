/*
 * Concrete payment scheme of a method, used to pick its icon and to tell card schemes apart from
 * SEPA; NONE stands for no method.
 */
package de.elnovel.pay.model;

import de.elnovel.pay.R;

import java.util.Arrays;
import java.util.List;

public enum MethodSpecificType {
    NONE,
    SEPA,
    VISA,
    MASTERCARD,
    AMERICANEXPRESS;

    public static List<MethodSpecificType> availableTypes(){
        return Arrays.asList(MethodSpecificType.SEPA, VISA, MASTERCARD, AMERICANEXPRESS);
    }

    public int getIcon(){
        if(this == SEPA){
            return R.drawable.sepa;
        }
        if(this == VISA){
            return R.drawable.visa;
        }
        if(this == MASTERCARD){
            return R.drawable.mastercard;
        }
        if(this == AMERICANEXPRESS){
            return R.drawable.americanexpress;
        }
        // NONE, the only remaining constant, has no drawable and gets -1, so callers must check
        // the result before using it as a resource id.
        return -1;
    }

    public boolean isCreditCard(){
        return this == VISA || this == MASTERCARD || this == AMERICANEXPRESS;
    }
}
