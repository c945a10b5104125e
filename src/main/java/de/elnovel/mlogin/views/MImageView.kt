package de.elnovel.mlogin.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view used in the library's layouts, such as the close icon of the login dialog.
 */
class MImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs)
