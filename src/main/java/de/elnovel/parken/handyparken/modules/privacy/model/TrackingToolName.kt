/*
 * Lists the tracking tools; their constant names double as preference keys.
 */
package de.elnovel.parken.handyparken.modules.privacy.model

enum class TrackingToolName {
  FABRIC
}
