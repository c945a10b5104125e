/*
 * Success state carrying the tool read or stored by the gateway.
 */
package de.elnovel.parken.handyparken.modules.privacy.model

internal data class TrackingToolStateData(val tool: TrackingTool) : TrackingToolState()
