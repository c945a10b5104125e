/*
 * Maps the backend's payment-method DTOs to model objects, and a model method back to a reference
 * DTO. Timestamps arrive as Double seconds and become Dates. Status strings become MethodStatus
 * values, and CREATED turns into NOCONSENT when no consent date exists. extractPaymentMethods runs
 * both lists through the single-item converters, SEPA entries first and card entries after.
 */
package de.elnovel.pay.http;

import de.elnovel.pay.dto.CreditCardMethodDTO;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodTypeDTO;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.dto.SepaMethodDTO;
import de.elnovel.pay.model.AmericanExpressMethod;
import de.elnovel.pay.model.CreditCardMethod;
import de.elnovel.pay.model.MastercardMethod;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodStatus;
import de.elnovel.pay.model.SepaMethod;
import de.elnovel.pay.model.VisaMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DtoConverter {

    private static String TAG = "DtoConverter";

    /**
     * valueOf matches names exactly and throws on anything else, so null or unmatched strings give
     * UNKNOWN. Example: "CREATED" with a null consent date gives NOCONSENT, while "created" gives
     * UNKNOWN.
     */
    private MethodStatus computedStatus(String status, Date consentGiven) {
        MethodStatus result = MethodStatus.UNKNOWN;
        if (status != null) {
            try {
                result = MethodStatus.valueOf(status);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (result == MethodStatus.CREATED && consentGiven == null) {
            result = MethodStatus.NOCONSENT;
        }
        return result;
    }

    private Date dateFromDouble(Double value) {
        if (value != null) {
            // Input is seconds: 1.5 becomes 1500 ms, and the cast drops any sub-millisecond part
            // toward zero.
            long millis = (long) (1000 * value);
            return new Date(millis);
        }
        return null;
    }

    public Method creditCardMethod(CreditCardMethodDTO dto) {
        CreditCardMethod result = null;
        Date created = dateFromDouble(dto.getCreated());
        // A switch on a null enum throws NullPointerException. Card types other than these three
        // leave result null, and null is returned.
        switch (dto.getType()) {
            case AMEX:
                result = new AmericanExpressMethod(dto.getId(), dto.getCreditCardReference(), created);
                break;
            case VISA:
                result = new VisaMethod(dto.getId(), dto.getCreditCardReference(), created);
                break;
            case MASTERCARD:
                result = new MastercardMethod(dto.getId(), dto.getCreditCardReference(), created);
                break;
        }
        if (result != null) {
            // Consent must be set before status, because computedStatus reads it back from the
            // model.
            result.setConsentGiven(dateFromDouble(dto.getConsentGiven()));
            result.setStatus(computedStatus(dto.getStatus(), result.getConsentGiven()));
            result.setFinalDigits(dto.getFinalDigits());
            result.setExpDate(dto.getExpDate());
            result.setOwnerName(dto.getOwnerName());
        }
        return result;
    }

    /**
     * Both DTO lists must be non-null, or the loops throw. The result can contain null entries for
     * card types that creditCardMethod does not handle.
     */
    public List<Method> extractPaymentMethods(MethodsForCustomerDTO dto) {
        List<Method> result = new ArrayList<>();
        for (SepaMethodDTO methodDTO : dto.getSepaMethods()) {
            result.add(sepaMethod(methodDTO));
        }
        for (CreditCardMethodDTO methodDTO : dto.getCreditCardMethods()) {
            result.add(creditCardMethod(methodDTO));
        }

        return result;
    }

    public MethodRefDTO methodRefDTO(Method method) {
        MethodRefDTO result = new MethodRefDTO();
        result.setMethodId(method.getId());
        // Any type that is not a credit card is sent as SEPA.
        result.setMethodType(method.getMethodSpecificType().isCreditCard() ? MethodTypeDTO.CREDIT_CARD : MethodTypeDTO.SEPA);

        return result;
    }

    public Method sepaMethod(SepaMethodDTO dto) {
        // longValue() needs a non-null id, or it throws NullPointerException.
        SepaMethod result = new SepaMethod(dto.getId().longValue(), dto.getIban(), dto.getBic(), dto.getAccountOwnerName(), dateFromDouble(dto.getCreated()));
        result.setConsentGiven(dateFromDouble(dto.getConsentGiven()));
        result.setStatus(computedStatus(dto.getStatus(), result.getConsentGiven()));
        return result;
    }
}
