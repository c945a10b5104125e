package de.elnovel.pay.model;

import java.util.Date;

/**
 * Visa card method with a fixed VISA type and 16-digit numbers, printed in four groups of four.
 */
public class VisaMethod extends CreditCardMethod {

    public VisaMethod(long id, String reference, Date timestamp) {
        super(id, reference, MethodSpecificType.VISA, timestamp);
    }

    @Override
    int validLength() {
        return 16;
    }
}
