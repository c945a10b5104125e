/*
 * Extends TextInputLayout so that helper text is shown through the error slot. setError(null)
 * shows the stored helper text in the helper appearance; otherwise the given error is shown in the
 * error appearance. setHelperText stores the text, turns helper display on only for non-empty
 * text, and clears the error so the helper text appears.
 */
package de.elnovel.parken.handyparken.common.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout
import de.elnovel.parken.handyparken.R

class HelperHintTextInputLayout : TextInputLayout {

    private var mHelperTextEnabled = false
    private var mHelperText: CharSequence? = null

    var helperTextAppearance = R.style.HelperTextAppearance

    private var mHelperTextColor: ColorStateList? = null

    constructor (_context : Context) : super (_context)

    constructor (_context : Context, _attrs : AttributeSet) : super (_context, _attrs) {
        val typedArray = context.obtainStyledAttributes(_attrs, R.styleable.HelperHintTextInputLayout, 0, 0)

        try {
            with (typedArray) {
                // Index 1 of the styleable gives the color and index 0 gives the text. The text
                // goes through setHelperText, and recycle runs even if reading throws.
                mHelperTextColor = getColorStateList(1)
                mHelperText = getText(0)

                helperText = mHelperText
            }
        }
        finally {
            typedArray.recycle()
        }
    }

    override fun setError (_error : CharSequence?) {
        // With helper display on, clearing the error shows the helper text instead of leaving the
        // slot empty.
        if (_error == null && mHelperTextEnabled) {
            super.setErrorTextAppearance(R.style.TextAppearence_App_TextInputLayout_Helper)
            super.setError (mHelperText)
        }
        else {
            super.setErrorTextAppearance(R.style.TextAppearance_App_TextInputLayout_Error)
            super.setError (_error)
        }
    }
    override fun setHelperText (_helperText : CharSequence?) {
        mHelperText = _helperText
        mHelperTextEnabled = !(_helperText == null || _helperText.isEmpty())

        error = null
    }

    override fun setHelperTextColor (_helperTextColor : ColorStateList?) {
        mHelperTextColor = _helperTextColor
    }

    override fun setHelperTextEnabled (_helperTextEnabled : Boolean) {
        mHelperTextEnabled = _helperTextEnabled
    }
}
