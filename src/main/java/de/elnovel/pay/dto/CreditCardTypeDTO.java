/*
 * Detects a card brand from the leading digits of a card number and formats numbers into
 * space-separated groups; each brand carries its number and security-code lengths.
 */
package de.elnovel.pay.dto;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CreditCardTypeDTO {
    AMEX("^3[47].*", 15, 4),
    MASTERCARD("^5[1-5].*", 16, 3),
    VISA("^4.*", 16, 3);

    public static final String InputFilterExpression = "[ 0-9]*";

    private final int panLenght;
    private final int cvvLength;
    private Pattern pattern;


    CreditCardTypeDTO(String prefix, int panLenght, int cvvLength) {
        this.panLenght = panLenght;
        this.cvvLength = cvvLength;
        this.pattern = Pattern.compile(prefix);
    }

    /**
     * Tries the brands in declaration order and returns the first whose prefix pattern matches, or
     * null for null, empty or unmatched input such as "6011".
     */
    public static CreditCardTypeDTO brandOf(String pan) {
        if (pan != null && !pan.isEmpty()) {
            for (CreditCardTypeDTO brand : CreditCardTypeDTO.values()) {
                Matcher matcher = brand.pattern.matcher(pan);
                if (matcher.matches()) {
                    return brand;
                }
            }
        }
        return null;
    }

    public static String formatted(String input) {
        if (input != null) {
            String cardNumber = normalized(input);
            String format = "$1 ";
            CreditCardTypeDTO type = CreditCardTypeDTO.brandOf(cardNumber);
            if (type != null) {
                if (type.getPanLenght() < 16) {
                    // Numbers shorter than 16 digits first get a 3-digit head group, so the
                    // 15-digit AMEX number "341234567890123" becomes "341 2345 6789 0123".
                    cardNumber = cardNumber.replaceFirst("(\\d{3})(?=\\d)", format);
                }
            }

            // The lookahead adds a space only before a following digit, so "4111222233334444"
            // becomes "4111 2222 3333 4444" with no trailing space.
            cardNumber = cardNumber.replaceAll("(\\d{4})(?=\\d)", format);
            return cardNumber;
        } else {
            return null;
        }
    }

    public static String normalized(String input) {
        if (input != null) {
            // Every non-digit is removed, so "4111 2222-33" becomes "4111222233".
            return input.replaceAll("\\D", "");
        } else {
            return null;
        }
    }

    public int getCvvLength() {
        return cvvLength;
    }

    public int getPanLenght() {
        return panLenght;
    }
}
