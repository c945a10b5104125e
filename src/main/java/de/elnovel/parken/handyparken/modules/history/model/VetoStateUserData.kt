/*
 * Veto state carrying a `User` from the account model, compared by that user as a data class.
 */
package de.elnovel.parken.handyparken.modules.history.model

import de.elnovel.parken.handyparken.modules.account.model.User

data class VetoStateUserData(val user: User) : VetoState()
