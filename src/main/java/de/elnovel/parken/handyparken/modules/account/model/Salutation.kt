package de.elnovel.parken.handyparken.modules.account.model

/**
 * An enum class so we can determine a users salutation with which he wants to be addressed.
 */
enum class Salutation {
    MR,
    MRS;

    /**
     * These German forms appear directly in the full name.
     */
    override fun toString(): String {
        return when (this) {
            MR -> "Herr"
            MRS -> "Frau"
        }
    }
}
