/*
 * Lists the two instruction action kinds, TOGGLE and VISIBLE, which carry no data.
 */
package de.elnovel.parken.handyparken.modules.map.model

enum class InstructionsActionType { TOGGLE, VISIBLE }
