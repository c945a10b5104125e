package de.elnovel.parken.handyparken.modules.legal.model

/**
 * Field-free singleton state, so every use shares this one instance.
 */
object LegalViewStateBusy : LegalViewState()
