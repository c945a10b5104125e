/*
 * Top-level payment choices offered to the user. Each choice has the drawable icons shown beside
 * it and a display title that is set at runtime.
 */
package de.elnovel.pay.model;

import de.elnovel.pay.R;

import java.util.Arrays;
import java.util.List;

public enum MethodChoice {
    SEPA,
    CREDITCARD;

    /**
     * Enum constants are singletons, so setTitel changes the title seen by every user of that
     * constant.
     */
    private String title;

    public static List<MethodChoice> availableTypes(){
        return Arrays.asList(MethodChoice.SEPA, MethodChoice.CREDITCARD);
    }

    public List<Integer> getIconList(){
        switch(this){
            case SEPA:
                return Arrays.asList(R.drawable.sepa);
            case CREDITCARD:
                return Arrays.asList(R.drawable.mastercard_small, R.drawable.visa_small, R.drawable.americanexpress_small);
            default: return Arrays.asList();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitel(String titel) {
        this.title = titel;
    }

}
