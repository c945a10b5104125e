package de.elnovel.parken.handyparken.common.extensions

import android.widget.CheckBox

import de.elnovel.parken.handyparken.common.validation.ValidationResult

/**
 * Set error msg or clear the current msg according to the [result] and [type].
 *
 * @param result The object to get msg information from.
 * @param type The key within Field to retrieval the data.
 */
fun CheckBox.setOrClearError(result: ValidationResult, type: String) {
    // If neither branch matches, the current error is left unchanged rather than cleared.
    when {
        result.hasError(type) -> error = context.getString(result.error(type))
        result.hasValidField(type) -> error = null
    }
}
