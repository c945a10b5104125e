/*
 * Two map display types, with NORMAL at ordinal zero and SATELLITE at ordinal one.
 */
package de.elnovel.parken.handyparken.modules.map.model

enum class MapType {
    NORMAL, SATELLITE
}
