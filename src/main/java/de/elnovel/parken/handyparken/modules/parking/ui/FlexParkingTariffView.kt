/*
 * Adds no members; it only names the view type that FlexParkingTariffPresenter drives.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

interface FlexParkingTariffView : ParkingTariffView {

}
