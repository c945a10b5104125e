/*
 * Five package states; reordering the constants changes their ordinal values.
 */
package de.elnovel.parking.backend.dtos.v2.admin

enum class ParkraumPackageStatus {
    UPLOADING,
    UPLOADED,
    IMPORTING,
    ERROR,
    IMPORTED
}
