/*
 * American Express card method with a fixed AMERICANEXPRESS type and 15-digit numbers, which print
 * grouped 3-4-4-4.
 */
package de.elnovel.pay.model;

import java.util.Date;

public class AmericanExpressMethod extends CreditCardMethod {

    public AmericanExpressMethod(long id, String reference, Date timestamp) {
        super(id, reference, MethodSpecificType.AMERICANEXPRESS, timestamp);
    }

    @Override
    int validLength() {
        return 15;
    }
}
