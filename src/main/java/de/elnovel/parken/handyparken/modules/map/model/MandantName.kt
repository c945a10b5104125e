/*
 * Fixed set of names, each carrying a shorthand string equal to its constant name.
 */
package de.elnovel.parken.handyparken.modules.map.model

enum class MandantName(val shorthand: String) {
    LHM("LHM"), PR("PR")
}
