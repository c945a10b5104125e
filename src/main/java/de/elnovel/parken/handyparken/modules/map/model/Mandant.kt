/*
 * Mutable record of two nullable names and a required flag that defaults to false.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class Mandant(var name: String? = null, var longName: String? = null, var required: Boolean = false)
