/*
 * Sealed root for startup states, so a when over its subclasses can be exhaustive without else.
 */
package de.elnovel.parken.handyparken.main.startup.model

sealed class StartUpState
