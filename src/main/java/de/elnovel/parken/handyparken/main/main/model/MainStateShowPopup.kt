/*
 * State for the main screen that carries popup data to be shown.
 */
package de.elnovel.parken.handyparken.main.main.model

data class MainStateShowPopup(val popupData: PopupDataResultData) : MainState()
