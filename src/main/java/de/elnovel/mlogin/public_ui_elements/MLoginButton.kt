/*
 * Makes a custom `ConstraintLayout` that inflates `m_login_button` into itself, reads its style,
 * enabled flag and text from XML, and hands every visual change to the `MLoginButtonStyleIface`
 * held by the chosen enum constant. The two fields `enabled` and `currentStyle` are the shared
 * state: `applyStyleWithCurrentState` reads them, and each setter updates one and then reapplies.
 * When the button is enabled, a touch runs through `onTouchEvent`: down shows the pressed style,
 * up restores the unpressed style and fires the click, and cancel restores the style without a
 * click.
 */
package de.elnovel.mlogin.public_ui_elements

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import de.elnovel.mlogin.R

class MLoginButton : ConstraintLayout {

    /**
     * Maps an XML style name to one style object. Each constant holds a single instance that every
     * button using it shares.
     */
    enum class MLoginButtonStyle(val styleName: String, val style: MLoginButtonStyleIface) {
        BLUE("blue", MLoginBlueButtonStyle()),
        WHITE_BORDERED("white_bordered", MLoginWhiteBorderedButtonStyle());

        companion object {
            /**
             * This is a case-sensitive linear search. For example, "white_bordered" gives
             * `WHITE_BORDERED`, while "Blue" or "" gives null.
             */
            fun forStyleName(styleName: String): MLoginButtonStyle? {
                for (style in values()) {
                    if (style.styleName == styleName) {
                        return style
                    }
                }
                return null
            }

            fun hasStyleForName(styleName: String): Boolean {
                return forStyleName(styleName) != null
            }
        }

    }

    private val TAG = "MLBT"

    /**
     * This flag is kept apart from View's own enabled state, because `setEnabled` below writes
     * only this field.
     */
    private var enabled = true

    /**
     * Stays `BLUE` when the XML gives no style attribute.
     */
    private var currentStyle: MLoginButtonStyle = MLoginButtonStyle.BLUE

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        //inflate
        val view = inflate(context, R.layout.m_login_button, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.MLoginButton)
        val styleName = a.getString(R.styleable.MLoginButton_style)
        styleName?.let {

            // An unknown name throws, and the message lists the names, such as "blue |
            // white_bordered". The `?: BLUE` fallback cannot be reached because of this check.
            if (MLoginButtonStyle.hasStyleForName(styleName)) {
                currentStyle = MLoginButtonStyle.forStyleName(styleName) ?: MLoginButtonStyle.BLUE
            } else {
                throw RuntimeException("Invalid Style for MLoginButton $styleName. Possible values are: " + MLoginButtonStyle.values().map { it.styleName }.joinToString(separator = " | "))
            }
        }


        enabled = a.getBoolean(R.styleable.MLoginButton_enabled, true)

        //set text
        val text = a.getString(R.styleable.MLoginButton_text)
        text?.let {
            val textView = view.findViewById<View>(R.id.m_login_button_text) as AppCompatTextView
            textView.text = text
        }

        //apply style
        applyStyleWithCurrentState()


        // The `TypedArray` is recycled only after every attribute has been read, since it must not
        // be used afterwards.
        a.recycle()
    }

    /**
     * The pressed look is never chosen here; an enabled button is repainted in its resting state.
     */
    private fun applyStyleWithCurrentState() {
        if (enabled) {
            currentStyle.style.applyUnpressedStyle(this)
        } else {
            currentStyle.style.applyDisabledStyle(this)
        }
    }

    /**
     * While the button is disabled, every event is consumed here, so neither the children nor
     * `onTouchEvent` see it. As a result there is no pressed style and no click.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
            if(enabled) {
                super.dispatchTouchEvent(ev)
            } else {
                true
            }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // A null event matches no branch and goes straight to `super`.
        when (event?.action) {
            // Returning true on down is needed for this view to receive the later up or cancel
            // events.
            MotionEvent.ACTION_DOWN -> {
                currentStyle.style.applyPressedStyle(this)
                return true
            }
            MotionEvent.ACTION_UP -> {
                currentStyle.style.applyUnpressedStyle(this)
                // The click fires on every up event, whether or not the finger is still inside the
                // button.
                callOnClick()

                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                currentStyle.style.applyUnpressedStyle(this)

                return super.onTouchEvent(event)
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Returns true whatever `super.performClick()` reports.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * The new style shows at once in the resting or disabled look, based on the current `enabled`
     * value.
     */
    fun setButtonStyle(style: MLoginButtonStyle) {
        currentStyle = style
        applyStyleWithCurrentState()
    }

    /**
     * A null value clears the label.
     */
    fun setButtonText(text: String?) {
        val textView = findViewById<View>(R.id.m_login_button_text) as AppCompatTextView
        textView.text = text
    }

    /**
     * `super.setEnabled` is not called, so only this class's flag and the style change.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        applyStyleWithCurrentState()
    }
}
