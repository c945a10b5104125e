package de.elnovel.parken.handyparken.modules.account.model

/**
 * An enum class which can be used to describe an academic title.
 * It has a companion object which is able to return a [Title] enum when passing a [String].
 */
enum class Title {
    NONE,
    DR,
    PROF,
    PROF_DR;

    /**
     * NONE prints empty, so it adds no text to the full name.
     */
    override fun toString(): String {
        return when (this) {
            NONE -> ""
            DR -> "Dr."
            PROF -> "Prof."
            PROF_DR -> "Prof. Dr."
        }
    }

    companion object {
        /**
         * Inverse of toString: only exact matches map back, and any other text yields NONE.
         */
        fun fromString(title: String?): Title {
            return when {
                title.isNullOrBlank() -> NONE
                title == "Dr." -> DR
                title == "Prof." -> PROF
                title == "Prof. Dr." -> PROF_DR
                else -> NONE
            }
        }
    }
}
