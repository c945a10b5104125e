/*
 * Data-free singleton state, so every check of it matches the same instance.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateShowMain : StartUpState()
