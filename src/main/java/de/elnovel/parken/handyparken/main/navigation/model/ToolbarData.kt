/*
 * Bundles an optional toolbar, a back-navigation flag and a title integer that defaults to -1.
 */
package de.elnovel.parken.handyparken.main.navigation.model

import androidx.appcompat.widget.Toolbar

class ToolbarData(
        val toolbar: Toolbar? = null,
        val backNavigationEnabled: Boolean = false,
        val title: Int = -1
)
