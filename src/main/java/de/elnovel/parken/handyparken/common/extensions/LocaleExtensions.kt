/*
 * Supplies the German locale that the date formatters format with.
 */
package de.elnovel.parken.handyparken.common.extensions

import java.util.Locale

fun defaultLocale(): Locale = Locale.GERMAN
