/*
 * Sealed root of a popup lookup result: either popup data or no data.
 */
package de.elnovel.parken.handyparken.main.main.model

sealed class PopupDataResult
