/*
 * State bundling four version strings: backend, app, mlogin and pay, in that order.
 */
package de.elnovel.parken.handyparken.modules.legal.model

data class LegalViewStateVersion(
    val backend: String,
    val app: String,
    val mlogin: String,
    val pay: String
) : LegalViewState()
