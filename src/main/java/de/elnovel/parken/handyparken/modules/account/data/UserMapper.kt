/*
 * Converts between the app's `User` model and the backend `UserDTO`, in both directions. The
 * backend uses the German strings "Herr"/"Frau" for salutation and "Dr."/"Prof." style titles. The
 * `GetUserResponse` overload maps the embedded DTO and then adds the two terms-confirmation flags
 * to the personal data. Missing DTO fields become empty strings, and a missing country becomes
 * "de".
 */
package de.elnovel.parken.handyparken.modules.account.data

import de.elnovel.parken.handyparken.common.extensions.defaultLocale
import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.account.model.PersonalData
import de.elnovel.parken.handyparken.modules.account.model.Salutation
import de.elnovel.parken.handyparken.modules.account.model.Title
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parking.backend.dtos.v2.user.GetUserResponse
import de.elnovel.parking.backend.dtos.v2.user.UserDTO
import java.util.Locale

class UserMapper {
    /**
     * When `personalData` or `address` is null, the matching DTO fields keep whatever defaults
     * `UserDTO()` gives them.
     */
    fun map(user: User): UserDTO = UserDTO().apply {
        user.personalData?.let {
            email = it.email
            // Any other salutation leaves `gender` at its current DTO value.
            gender = when (it.salutation) {
                Salutation.MR -> "Herr"
                Salutation.MRS -> "Frau"
                else -> gender
            }
            // An unmatched or null title is sent as an empty string, not null.
            title = when (it.title) {
                Title.DR -> "Dr."
                Title.PROF -> "Prof."
                Title.PROF_DR -> "Prof. Dr."
                else -> ""
            }
            lastname = it.lastName
            forename = it.firstName
            birthday = it.birthday
            mobile = it.phoneNumber
        }

        user.address?.let {
            street = it.street
            housenumber = it.number
            addresssuffix = it.suffix
            zip = it.zip
            city = it.city

            // Only the code is sent. The localized country name in `country` is not used here.
            country = it.countryCode
        }
    }

    fun map(userDTO: UserDTO): User {
        val title = Title.fromString(userDTO.title)
        // A null country becomes "de", which is also repeated for `countryCode` below.
        val country = userDTO.country ?: "de"

        val address = Address(
            street = userDTO.street ?: "",
            number = userDTO.housenumber ?: "",
            suffix = userDTO.addresssuffix ?: "",
            zip = userDTO.zip ?: "",
            city = userDTO.city ?: "",
            country = Locale("", country).getDisplayCountry(defaultLocale()),
            countryCode = userDTO.country ?: "de"
        )

        // Every gender other than "Herr", including "Frau", null or anything unexpected, maps to
        // `MRS`.
        val salutation = when (userDTO.gender) {
            "Herr" -> Salutation.MR
            else -> Salutation.MRS
        }

        val email = userDTO.email
        val birthday = userDTO.birthday
        val firstName = userDTO.forename
        val lastName = userDTO.lastname
        val phoneNumber = userDTO.mobile

        val personalData = PersonalData(
            email = email,
            firstName = firstName,
            lastName = lastName,
            birthday = birthday,
            phoneNumber = phoneNumber,
            salutation = salutation,
            title = title
        )
        // The address is always non-null here, and vehicles are left at the `User` default.
        return User(
            address = address,
            personalData = personalData
        )
    }

    fun map(userResponse: GetUserResponse): User {
        // Throws if `user` is null. The `?.copy` always applies, because `map(UserDTO)` always
        // sets `personalData`.
        return map(userResponse.user!!).let {
            it.copy(
                personalData = it.personalData?.copy(
                    legalInformationConfirmed = userResponse.handyparkenAgbsConfirmed,
                    paymentMethodsConfirmed = userResponse.paymentAgbsConfirmed
                )
            )
        }
    }
}
