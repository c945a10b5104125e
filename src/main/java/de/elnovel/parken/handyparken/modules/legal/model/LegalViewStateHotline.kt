/*
 * State holding the hotline as an Int, which cannot keep leading zeros.
 */
package de.elnovel.parken.handyparken.modules.legal.model

data class LegalViewStateHotline(
    val hotline: Int
) : LegalViewState()
