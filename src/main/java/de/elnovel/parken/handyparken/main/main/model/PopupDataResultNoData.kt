/*
 * Singleton result meaning there is no popup to show.
 */
package de.elnovel.parken.handyparken.main.main.model

object PopupDataResultNoData : PopupDataResult()
