/*
 * Pairs a link key with its URL string, compared by value.
 */
package de.elnovel.parken.handyparken.main.applink.model

data class AppLink(val key: AppLinkKey, val url: String)
