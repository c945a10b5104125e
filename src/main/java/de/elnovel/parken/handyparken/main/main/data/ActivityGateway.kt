/*
 * Holds a mutable, nullable AppCompatActivity reference that other code can share.
 */
package de.elnovel.parken.handyparken.main.main.data

import androidx.appcompat.app.AppCompatActivity

class ActivityGateway {
    var activity: AppCompatActivity? = null
}
