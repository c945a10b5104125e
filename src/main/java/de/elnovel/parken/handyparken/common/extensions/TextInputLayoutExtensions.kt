package de.elnovel.parken.handyparken.common.extensions

import com.google.android.material.textfield.TextInputLayout
import de.elnovel.parken.handyparken.common.validation.ValidationResult

/**
 * Sets the field's error or clears it
 * @param result The validation result.
 * @param type The type of the field to validate
 */
fun TextInputLayout.setOrClearError(result: ValidationResult?, type: String) {
    if(result == null) return

    // If the result has neither an error nor a valid state for this type, the current error is
    // left unchanged.
    if(result.hasError(type)) {
        // A value above -1 is used as a string resource id. Otherwise the plain error text is
        // shown.
        if(result.error(type) > -1) {
            // we have a resource ID
            this.error = this.context.getString(result.error(type))
        } else {
            this.error = result.errorString(type)
        }
    }
    else if (result.hasValidField(type)) {
        this.error = null
    }
}
