/*
 * Checks Validator's field rules through the ValidationResult each returns, read per field type
 * constant. error(type) gives a string resource id, or -1 when the field has no error;
 * hasValidField tells whether that field passed; and hasErrors is false for a fully valid input.
 * validateFieldCharsRange is exercised through range with the license plate type, and its message
 * depends on the min and max passed. The last two tests build results by hand with addField to pin
 * how join merges entries and how removeError clears one.
 */
package de.elnovel.parken.handyparken.common.validation

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.validation.ValidationResult.Companion.VALIDATION_TYPE_AKTENZEICHEN
import de.elnovel.parken.handyparken.common.validation.ValidationResult.Companion.VALIDATION_TYPE_EMAIL
import de.elnovel.parken.handyparken.common.validation.ValidationResult.Companion.VALIDATION_TYPE_LICENSE_PLATE
import de.elnovel.parken.handyparken.common.validation.ValidationResult.Companion.VALIDATION_TYPE_MESSAGE
import de.elnovel.parken.handyparken.common.validation.ValidationResult.Companion.VALIDATION_TYPE_VEHICLE_NAME
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The input rules of the vehicle, objection and e-mail forms, and how their results combine. */
class ValidatorTest {

    private val plate = VALIDATION_TYPE_LICENSE_PLATE

    /**
     * Every range check is filed under the plate field type.
     */
    private fun range(value: String?, min: Int, max: Int) = Validator.validateFieldCharsRange(plate, value, min, max)

    @Test
    fun anEmailAddressMustBeWellFormed() {
        assertFalse(Validator.validateEmail("max.muster@example.de").hasErrors())
        assertEquals(R.string.error_email_invalid, Validator.validateEmail("max.muster.example.de").error(VALIDATION_TYPE_EMAIL))
        assertEquals(R.string.error_email_invalid, Validator.validateEmail(null).error(VALIDATION_TYPE_EMAIL))
    }

    @Test
    fun aRequiredFieldMustNotBeEmpty() {
        // With a minimum of 2, null and empty both give the blank-field message, not the range
        // message.
        assertEquals(R.string.field_error_blank, range(null, 2, 30).error(plate))
        assertEquals(R.string.field_error_blank, range("", 2, 30).error(plate))
        // A minimum of 0 accepts an empty value.
        assertTrue(range("", 0, 30).hasValidField(plate))
    }

    @Test
    fun aValueOutsideItsLengthRangeGetsTheRangesMessage() {
        // Exactly the minimum length passes.
        assertTrue(range("AB", 2, 30).hasValidField(plate))
        assertEquals(R.string.field_error_range_2_30, range("A", 2, 30).error(plate))
        // 31 characters are one over the maximum.
        assertEquals(R.string.field_error_range_2_30, range("X".repeat(31), 2, 30).error(plate))
        // The range 1 to 30 has its own message id.
        assertEquals(R.string.field_error_range_1_30, range("X".repeat(31), 1, 30).error(plate))
        // For the range 1 to 10 the result is field_error_blank, not a range message.
        assertEquals(R.string.field_error_blank, range("X".repeat(11), 1, 10).error(plate))
    }

    @Test
    fun aMessageMustNotBeBlank() {
        // Spaces and a newline alone count as blank.
        assertEquals(R.string.field_error_blank, Validator.validateMessage(" \n ").error(VALIDATION_TYPE_MESSAGE))
        // Text with surrounding spaces passes.
        assertTrue(Validator.validateMessage(" Bitte prüfen ").hasValidField(VALIDATION_TYPE_MESSAGE))
    }

    @Test
    fun anAktenzeichenIsA60142NumberOrAnotherSeriesWithItsCheckDigit() {
        // A result of -1 means the number was accepted.
        fun error(aktenzeichen: String) = Validator.validateAktenzeichen(aktenzeichen).error(VALIDATION_TYPE_AKTENZEICHEN)
        // A 13-digit number starting with 60142 is accepted.
        assertEquals(-1, error("6014212345678"))
        assertEquals(-1, error("8094123456780")) // weights 9..1,9,8,7 give 360
        // Same digits as the line before except the last, so the number is rejected.
        assertEquals(R.string.invalid_aktenzeichen, error("8094123456788"))
        // Twelve digits are rejected.
        assertEquals(R.string.invalid_aktenzeichen, error("601421234567"))
        // Whitespace alone gives the empty message rather than the invalid one.
        assertEquals(R.string.empty_aktenzeichen, error("  "))
    }

    @Test
    fun aVehicleNeedsAPlateOfTwoToThirtyCharactersAndMayHaveNoName() {
        // Built with no name set.
        val short = Validator.validateVehicle(Vehicle(licensePlate = "M"))
        assertEquals(R.string.field_error_range_2_30, short.error(plate))
        // A missing name is still a valid name field.
        assertTrue(short.hasValidField(VALIDATION_TYPE_VEHICLE_NAME))
        assertFalse(Validator.validateVehicle(Vehicle(licensePlate = "M-AB 123")).hasErrors())
    }

    @Test
    fun joinTakesTheOtherResultsEntryForASharedField() {
        // Both results carry the plate field, with codes 1 and 2.
        val result = ValidationResult().addField(plate, false, 1).addField(VALIDATION_TYPE_EMAIL, true, 0)
            .join(ValidationResult().addField(plate, false, 2).addField(VALIDATION_TYPE_VEHICLE_NAME, false, 3))
        // The joined-in result's code 2 wins for the shared field.
        assertEquals(2, result.error(plate))
        assertEquals(3, result.error(VALIDATION_TYPE_VEHICLE_NAME))
        // A field set only in the first result is kept.
        assertTrue(result.hasValidField(VALIDATION_TYPE_EMAIL))
    }

    @Test
    fun removeErrorClearsOnlyThatField() {
        // removeError returns the result, so it can end the chain.
        val result = ValidationResult().addField(plate, false, 1).addField(VALIDATION_TYPE_VEHICLE_NAME, false, 2).removeError(plate)
        assertEquals(-1, result.error(plate))
        assertEquals(2, result.error(VALIDATION_TYPE_VEHICLE_NAME))
    }
}
