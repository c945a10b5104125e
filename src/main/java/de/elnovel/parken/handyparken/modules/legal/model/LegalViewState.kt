/*
 * Sealed base for these states, so a when over them can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.legal.model

sealed class LegalViewState
