/*
 * Carries the AppLink that was found for the requested key.
 */
package de.elnovel.parken.handyparken.main.applink.model

data class RetrieveAppLinkStateData(val link: AppLink): RetrieveAppLinkState()
