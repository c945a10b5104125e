package de.elnovel.parken.handyparken.modules.legal.model

/**
 * Field-free singleton state; like the busy state it carries no data.
 */
object LegalViewStateDone : LegalViewState()
