package de.elnovel.parken.handyparken.modules.account.model

import java.util.Date

/**
 * A simple data class containing personal information of an user.
 */
data class PersonalData(
    val email: String? = null,
    val password: String? = null,
    val passwordConfirmation: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val birthday: Date? = null,
    val phoneNumber: String? = null,
    val salutation: Salutation? = null,
    val title: Title? = null,
    val legalInformationConfirmed: Boolean = false,
    val paymentMethodsConfirmed: Boolean = false,
    val signUpData: Boolean? = null
) {
    /**
     * Getter that returns the users full name including his salutation and title.
     */
    fun fullNameWithSalutationAndTitle(): String {
        // Missing parts and Title.NONE leave empty slots. For example, MR, NONE, "Max", "Muster"
        // gives "Herr  Max Muster", which the replace turns into "Herr Max Muster".
        return "${salutation ?: ""} ${title ?: ""} ${this.firstName ?: ""} ${this.lastName ?: ""}"
            .trim()
            .replace(Regex(" {2,}"), " ")
    }
}
