/*
 * Sets the JVM facade class name and declares one private constant.
 */
@file:JvmName("HistoryFragmentKt")

package de.elnovel.parken.handyparken.modules.history.ui

private const val LOAD_MORE_THRESHOLD = 1
