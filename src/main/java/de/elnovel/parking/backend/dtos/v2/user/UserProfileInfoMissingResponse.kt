/*
 * Two nullable flags for missing profile data, both starting false.
 */
package de.elnovel.parking.backend.dtos.v2.user

class UserProfileInfoMissingResponse {
    var kfzMissing: Boolean? = false
    /**
     * Reads kfzMissing once at construction, so later changes to kfzMissing don't carry over.
     */
    var paymentMethodMissing: Boolean? = kfzMissing
}
