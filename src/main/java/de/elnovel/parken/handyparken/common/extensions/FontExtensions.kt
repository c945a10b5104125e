/*
 * Styles text with a TypefaceSpan over its whole range, for a given Typeface or the bundled vialog
 * font family loaded via Context.
 */
package de.elnovel.parken.handyparken.common.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned

import androidx.core.content.res.ResourcesCompat

import de.elnovel.parken.handyparken.R

fun CharSequence.typeface(typeface: Typeface): SpannableString {
    val spannableString = SpannableString(this)
    spannableString.setSpan(TypefaceSpan(typeface), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return spannableString
}

fun CharSequence.vialog(context: Context): SpannableString {
    // The non-null assertion throws if the font cannot be loaded.
    val font = ResourcesCompat.getFont(context, R.font.vialog_font_family)!!
    return this.typeface(font)
}

fun Int.vialog(context: Context): SpannableString {
    return context.getString(this).vialog(context)
}
