/*
 * Postal address whose fields all default to empty strings. Each helper joins two fields with a
 * space and trims the result.
 */
package de.elnovel.parken.handyparken.modules.account.model

data class Address(
    val street: String = "",
    val number: String = "",
    val suffix: String = "",
    val zip: String = "",
    val city: String = "",
    val country: String = "",
    val countryCode: String = ""
) {
    /**
     * If number is empty, street "Main" gives "Main" rather than "Main ".
     */
    fun streetAndNumber(): String = "$street $number".trim()
    fun zipAndCity(): String = "$zip $city".trim()
}
