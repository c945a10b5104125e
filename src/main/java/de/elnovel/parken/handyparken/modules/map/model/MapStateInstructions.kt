/*
 * A map state variant that holds which instructions action type applies.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class MapStateInstructions(val actionType: InstructionsActionType) : MapState()
