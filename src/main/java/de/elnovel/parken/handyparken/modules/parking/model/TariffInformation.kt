/*
 * Holds a tariff's short info and description, both defaulting to empty strings.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class TariffInformation(val shortInfo: String = "", val description: String = "") {
    fun hasInfo(): Boolean {
        return !(shortInfo.isBlank() && description.isBlank())
    }

    override fun toString(): String {
        // Each field is cut to at most 13 characters, and min keeps shorter strings in bounds.
        return "TariffInformation(shortInfo='${shortInfo.substring(0 until Math.min(shortInfo.length, 13))}', " +
                "description='${description.substring(0 until Math.min(description.length, 13))}')"
    }
}
