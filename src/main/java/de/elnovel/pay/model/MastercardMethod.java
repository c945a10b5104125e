package de.elnovel.pay.model;

import java.util.Date;

/**
 * Mastercard card method with a fixed MASTERCARD type and 16-digit numbers, printed in four groups
 * of four.
 */
public class MastercardMethod extends CreditCardMethod {


    public MastercardMethod(long id, String reference, Date timestamp) {
        super(id, reference, MethodSpecificType.MASTERCARD, timestamp);
    }

    @Override
    int validLength() {
        return 16;
    }
}
