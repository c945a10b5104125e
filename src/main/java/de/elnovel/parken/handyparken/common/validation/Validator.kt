/*
 * Builds a ValidationResult for a single input value, recording one field type either as valid or
 * as failed with a string resource id. validateVehicle shows how these results compose: separate
 * single-field results are merged with join. The Aktenzeichen check accepts a value that matches
 * one regular expression, or one that matches a second expression and also passes a weighted-digit
 * checksum.
 */
package de.elnovel.parken.handyparken.common.validation

import android.util.Patterns
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

object Validator {
    fun validateEmail(email: String?): ValidationResult {
        // A null email is matched as an empty string and so fails; the 0 passed for a valid
        // address is ignored by addField.
        val emailError: Int = 0
        val matcher = Patterns.EMAIL_ADDRESS.matcher(email ?: "")
        val emailIsValid = matcher.matches()

        val validationResult = ValidationResult()
        return validationResult.addField(ValidationResult.VALIDATION_TYPE_EMAIL, emailIsValid, if (emailIsValid) emailError else R.string.error_email_invalid)
    }

    fun validateOptionalField(type: String) : ValidationResult {
        return ValidationResult().addField(type, true, 0)
    }
    /**
     * @param  minChars The minimum allowed number of characters inside of [value]
     * @param  maxChars The maximum allowed number of characters inside of [value]
     */
    fun validateFieldCharsRange(type: String, value: String?, minChars: Int, maxChars: Int = 999): ValidationResult {
        val dataValid: Boolean
        val error: Int
        when {
            // Because && binds before ||, null always fails, while an empty string fails only when
            // minChars is above 0. With minChars 0 it falls through to the range check and passes.
            value == null || value.isEmpty() && minChars > 0 -> {
                dataValid = false
                error = R.string.field_error_blank
            }
            // For example, "AB" with range 2..30 has length 2, which is in range, so it is valid.
            value.length in minChars..maxChars -> {
                dataValid = true
                error = 0
            }
            // Only the exact ranges 2–30 and 1–30 get a range-specific message; for example, a
            // 31-character value checked against 2..30 gets field_error_range_2_30.
            minChars == 2 && maxChars == 30 -> {
                dataValid = false
                error = R.string.field_error_range_2_30
            }
            minChars == 1 && maxChars == 30 -> {
                dataValid = false
                error = R.string.field_error_range_1_30
            }
            else -> { // other ranges have no specific message
                dataValid = false
                error = R.string.field_error_blank
            }
        }
        return ValidationResult().addField(type, dataValid, error)
    }

    fun validateMessage(message : String): ValidationResult {
        // Whitespace-only messages count as blank.
        val messageBlank = message.trim().isEmpty()
        return ValidationResult().addField(ValidationResult.VALIDATION_TYPE_MESSAGE, !messageBlank, if (messageBlank) R.string.field_error_blank else 0)
    }

    private val aktenzeichenRegex = Regex("^60142\\d{8}$")
    private val aktenzeichenRegexAlternative = Regex("^(8096|8093|8094|8095|8097|8099|0497)\\d{9}$")
    fun validateAktenzeichen(aktenzeichen: String): ValidationResult {
        val validationResult = ValidationResult()

        val isValidAktenzeichen = aktenzeichenRegex.matches(aktenzeichen)
        // The && short-circuits, so the checksum, which parses digits by position, only runs on
        // strings the alternative pattern has already matched as 13 digits.
        val isValidAktenzeichenAlternative = aktenzeichenRegexAlternative.matches(aktenzeichen) && isValidChecksum(aktenzeichen)

        val valid = isValidAktenzeichen || isValidAktenzeichenAlternative
        val errorMessageId = if (valid) 0 else R.string.invalid_aktenzeichen
        // The blank check runs after the matching but takes precedence over the invalid-format
        // message.
        if (aktenzeichen.isBlank()) return validationResult.addField(
                ValidationResult.VALIDATION_TYPE_AKTENZEICHEN, false, R.string.empty_aktenzeichen)
        return validationResult.addField(ValidationResult.VALIDATION_TYPE_AKTENZEICHEN, valid, errorMessageId)
    }

    /**
     * Weights the first 12 digits 9,8,…,1 then 9,8,7 and returns the sum modulo 10. For example,
     * all zeros except a 1 at index 11 give 1·7 = 7. The input needs at least 12 leading digits,
     * or substring or toInt throws.
     */
    fun checksum(aktenzeichen: String): Int {
        var weight = 9
        var checksum = 0
        for (i in 0..11){
            checksum += aktenzeichen.substring(i, i+1).toInt() * weight
            weight = if (weight > 1){ weight - 1 } else { 9 }
            }
        return checksum % 10
    }

    /**
     * Compares the last character, which is the 13th digit for an alternative-pattern match, with
     * the computed check digit.
     */
    fun isValidChecksum(aktenzeichen: String): Boolean = aktenzeichen.takeLast(1) == checksum(aktenzeichen).toString()

    /**
     * The license plate must be 2 to 30 characters, and the vehicle name is always recorded as
     * valid.
     */
    fun validateVehicle(vehicle: Vehicle): ValidationResult {
        return validateFieldCharsRange(ValidationResult.VALIDATION_TYPE_LICENSE_PLATE, vehicle.licensePlate, 2, 30)
            .join(validateOptionalField(ValidationResult.VALIDATION_TYPE_VEHICLE_NAME))
    }
}
