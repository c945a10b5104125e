/*
 * Lists the two client operating systems, ANDROID and IOS.
 */
package de.elnovel.parking.backend.dtos.v1

enum class OsDTO {
    ANDROID,
    IOS
}
