package de.elnovel.parken.handyparken.main.startup.model

/**
 * Stays for deep linked actions which should be processed straight after startup.
 */
enum class StartupParam {
    /**
     * Renaming an entry changes the string that name and valueOf use.
     */
    SHORTCUT_FIX_PARKING,
    SHORTCUT_FLEX_PARKING
}
