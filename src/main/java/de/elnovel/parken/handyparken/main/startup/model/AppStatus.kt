package de.elnovel.parken.handyparken.main.startup.model

/**
 * This object holds important informations regarding the app version running on the device,
 */
data class AppStatus(
        /**
         * true is the local data is present and user is authenticated
         */
        val validSession: Boolean = false,
        /**
         * informs about the number of remaining days the user needs to update in order to avoid force upgrade
         * if the value is 0 then the user should not be able to reach the main screen
         * if -1 the user is not authenticated or not registered yet
         */
        val daysToForceUpdate: Int = -1,
        val remoteConfig: Map<String, String>? = mapOf()
) {
    /**
     * Only exactly 0 blocks the main screen; the default -1 and any positive count both return
     * false here.
     */
    fun appUpdateRequired(): Boolean = daysToForceUpdate == 0
}
