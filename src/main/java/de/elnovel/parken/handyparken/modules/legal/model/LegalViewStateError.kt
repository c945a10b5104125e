/*
 * State wrapping a Throwable; data-class equality delegates to the error's equals.
 */
package de.elnovel.parken.handyparken.modules.legal.model

data class LegalViewStateError(
    val error: Throwable
) : LegalViewState()
