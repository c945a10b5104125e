/*
 * A popup to show, with its id, text and an optional link that defaults to null.
 */
package de.elnovel.parken.handyparken.main.main.model

data class PopupDataResultData(val id: Long, val content: String, val link: String? = null) : PopupDataResult()
