package de.elnovel.parking.backend.dtos.v2.kps

import de.elnovel.parking.backend.dtos.v2.ExceptionResponse

/**
 * ResponseDTO für Meldungen, ob es erlaubt ist einen User zu löschen oder nicht.
 */
class KpsDeleteUserResponse(

        /**
         * Enthält true oder false, je nachdem ob ein User gelöscht weden darf oder nicht.
         */
        var allowed: Boolean,

        /**
         * Enthält den Grund, warum das Löschen nicht erlaubt ist oder keine Reason, wenn das Löschen erlaubt ist.
         */
        var reason: ExceptionResponse.Type?
)
