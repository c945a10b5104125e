/*
 * Applies one typeface to spanned text both when layout measures it and when it is drawn, so
 * measured widths match the drawn glyphs.
 */
package de.elnovel.parken.handyparken.common.extensions

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that applies a custom typeface with subpixel text rendering.
 */
class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
        // OR-ing adds subpixel rendering while keeping flags the paint already has.
        tp.flags = tp.flags or Paint.SUBPIXEL_TEXT_FLAG
    }

    override fun updateMeasureState(p: TextPaint) {
        p.typeface = typeface
        // Mirrors the draw settings so layout measures with the same typeface and flags.
        p.flags = p.flags or Paint.SUBPIXEL_TEXT_FLAG
    }
}
