/*
 * Lists the two client operating systems: Android and iOS.
 */
package de.elnovel.parking.backend.dtos.v2

enum class OsDTO {
    ANDROID, IOS
}
