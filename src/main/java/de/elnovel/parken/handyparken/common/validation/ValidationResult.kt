/*
 * Collects per-field validation outcomes keyed by a field type string. Failed fields map to a
 * string resource id, and passed fields go into a set; an optional global error text and a
 * tri-state valid flag are kept alongside. Every mutator returns the same instance, so results are
 * built by chaining addField calls and merged with join. Only the errors map drives hasErrors and
 * the error lookups, and the valid flag is set separately rather than derived from it.
 */
package de.elnovel.parken.handyparken.common.validation

import androidx.annotation.StringDef
import java.util.HashMap
import java.util.HashSet

/**
 * The result of a validation gathered by the [Validator].
 */
class ValidationResult{
    companion object {
        const val VALIDATION_TYPE_TERMS_AND_CONDITION = "terms_and_condition"
        const val VALIDATION_TYPE_EMAIL = "email"
        const val VALIDATION_TYPE_MESSAGE = "message"
        const val VALIDATION_TYPE_PAYMENT_METHODS = "payment_methods"
        const val VALIDATION_TYPE_CONFIRMATION = "conf"
        const val VALIDATION_TYPE_LICENSE_PLATE = "license_plate"
        const val VALIDATION_TYPE_VEHICLE_NAME = "vehicle_name"
        const val VALIDATION_TYPE_AKTENZEICHEN = "aktenzeichen"
        const val VALIDATION_TYPE_FEES = "fees"
        const val VALIDATION_TYPE_TRANSFER_CONFIRM = "transfer_confirm"
    }

    /**
     * Source-retained, so it only guides lint checks on the annotated parameters and has no
     * runtime effect.
     */
    @StringDef(
        VALIDATION_TYPE_TERMS_AND_CONDITION,
        VALIDATION_TYPE_EMAIL,
        VALIDATION_TYPE_MESSAGE,
        VALIDATION_TYPE_PAYMENT_METHODS,
        VALIDATION_TYPE_LICENSE_PLATE,
        VALIDATION_TYPE_VEHICLE_NAME,
        VALIDATION_TYPE_AKTENZEICHEN,
        VALIDATION_TYPE_FEES,
        VALIDATION_TYPE_TRANSFER_CONFIRM,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ValidationType

    /**
     * Holds the resource id of the error for each failed type; an entry stays until removed, even
     * if the same type is later added as valid.
     */
    private val errors: HashMap<String, Int> = HashMap()
    /**
     * Only join writes to this map; addField never does.
     */
    private val errorMessages: HashMap<String, String> = HashMap() // error messages by field type
    private val validFields: HashSet<String> = HashSet()
    private var globalError: String? = null
    /**
     * Stays null until setValid is called.
     */
    private var valid: Boolean? = null

    /**
     * A passing field goes into validFields and its resId is ignored, while a failing one
     * overwrites any earlier resId for that type. Neither branch removes the type from the other
     * collection, so a type can end up in both.
     */
    fun addField(@ValidationType type: String, valid: Boolean, resId: Int): ValidationResult {
        if (valid) {
            validFields.add(type)
        } else {
            errors[type] = resId
        }
        return this
    }

    /**
     * Copies the other result's per-field data into this one, with the other's entries winning on
     * duplicate types. globalError and valid are not copied.
     */
    fun join(other: ValidationResult): ValidationResult {
        this.errors.putAll(other.errors)
        this.errorMessages.putAll(other.errorMessages)
        this.validFields.addAll(other.validFields)
        return this
    }

    /**
     * Returns -1 when the type has no error entry, so callers must compare against -1 rather than
     * 0.
     */
    fun error(@ValidationType type: String): Int {
        return if (errors.containsKey(type)){
            errors[type]!!
        } else {
            -1
        }
    }

    fun errorString(@ValidationType type: String): String? {
        return if (errorMessages.containsKey(type)) {
            errorMessages[type]
        } else null
    }

    fun globalError(): String? {
        return globalError
    }

    /**
     * Clears only the failed-field entries; valid fields, error messages and the global error
     * stay.
     */
    fun removeErrors(): ValidationResult {
        this.errors.clear()
        return this
    }

    fun removeError(@ValidationType error: String): ValidationResult {
        errors.remove(error)
        return this
    }

    fun setGlobalError(globalError: String?): ValidationResult {
        this.globalError = globalError
        return this
    }

    fun setValid(valid: Boolean?): ValidationResult {
        this.valid = valid
        return this
    }

    fun hasError(@ValidationType type: String): Boolean {
        return errors.containsKey(type)
    }

    fun hasValidField(@ValidationType type: String): Boolean {
        return validFields.contains(type)
    }

    /**
     * Returns true for an empty argument list, because containsAll of an empty list holds.
     */
    fun hasValidFields(vararg types: String): Boolean {
        return validFields.containsAll(types.asList())
    }

    /**
     * Ignores globalError, so a result carrying only a global error still reports no errors.
     */
    fun hasErrors(): Boolean {
        return errors.isNotEmpty()
    }

    val isValid: Boolean? get() { return valid }

    /**
     * Compares all five state fields, which matches hashCode, so equal results hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ValidationResult::class.java != other.javaClass) return false
        val that = other as ValidationResult
        if (errors != that.errors) return false
        if (errorMessages != that.errorMessages) return false
        if (validFields != that.validFields) return false
        if (valid != that.valid) return false
        return if (globalError != null) globalError == that.globalError else that.globalError == null
    }

    override fun hashCode(): Int {
        var result = errors.hashCode()
        result = 31 * result + errorMessages.hashCode()
        result = 31 * result + validFields.hashCode()
        result = 31 * result + if (valid != null) valid.hashCode() else 0
        result = 31 * result + if (globalError != null) globalError.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "ValidationResult{" +
                "error='" + globalError + '\'' +
                ", errorMessages=" + errorMessages +
                ", errors=" + errors +
                ", valid=" + valid +
                ", validFields=" + validFields +
                '}'
    }
}
