/*
 * Pairs a tracking tool with its enabled flag, which defaults to disabled.
 */
package de.elnovel.parken.handyparken.modules.privacy.model

data class TrackingTool(val enabled: Boolean = false, val name: TrackingToolName)
