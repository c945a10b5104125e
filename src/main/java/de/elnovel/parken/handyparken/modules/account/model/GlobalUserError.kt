/*
 * Error cases for vehicle data: loading failed, or no vehicles exist.
 */
package de.elnovel.parken.handyparken.modules.account.model

enum class GlobalUserError {
    ERROR_LOAD_VEHICLES,
    ERROR_NO_VEHICLES
}
