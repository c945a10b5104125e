/*
 * Paints an MLoginButton in a blue look for its disabled, pressed and unpressed states. Each
 * method finds the button's text view, text area and logo area by id and sets the text colour and
 * the two background drawables. Because the views are looked up on the button each time, the
 * button's layout must already be inflated before any method is called.
 */
package de.elnovel.mlogin.public_ui_elements

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import de.elnovel.mlogin.R

class MLoginBlueButtonStyle: MLoginButtonStyleIface {
    /**
     * Text stays white, and both areas switch to their `_disabled` drawables. Opacity is not set
     * here, so the button keeps whatever alpha the last style call gave it.
     */
    override fun applyDisabledStyle(mLoginButton: MLoginButton) {
        //text color
        val textView: AppCompatTextView = mLoginButton.findViewById(R.id.m_login_button_text)
        textView.setTextColor(mLoginButton.resources.getColor(R.color.white))

        //inner shape
        val textAreaView: View = mLoginButton.findViewById(R.id.m_login_button_text_area)
        textAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_text_area_shape_blue_disabled)

        //outer shape
        val logoAreaView: View = mLoginButton.findViewById(R.id.m_login_button_logo_area)
        logoAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_logo_area_shape_blue_disabled)
    }

    /**
     * Pressed differs from unpressed only in the text area drawable (`_blue_pressed` instead of
     * `_blue`). The logo area keeps the same plain blue shape, so only the inner part shows the
     * press.
     */
    override fun applyPressedStyle(mLoginButton: MLoginButton) {
        //opacity for whole button
        mLoginButton.alpha = 1.0f

        //text color
        val textView: AppCompatTextView = mLoginButton.findViewById(R.id.m_login_button_text)
        textView.setTextColor(mLoginButton.resources.getColor(R.color.white))

        //inner shape
        val textAreaView: View = mLoginButton.findViewById(R.id.m_login_button_text_area)
        textAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_text_area_shape_blue_pressed)

        //outer shape
        val logoAreaView: View = mLoginButton.findViewById(R.id.m_login_button_logo_area)
        logoAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_logo_area_shape_blue)
    }

    /**
     * The logo area background is set here too, so it does not keep whatever the previous call
     * or the layout gave it.
     */
    override fun applyUnpressedStyle(mLoginButton: MLoginButton) {
        //opacity for whole button
        mLoginButton.alpha = 1.0f

        //text color
        val textView: AppCompatTextView = mLoginButton.findViewById(R.id.m_login_button_text)
        textView.setTextColor(mLoginButton.resources.getColor(R.color.white))

        //inner shape
        val textAreaView: View = mLoginButton.findViewById(R.id.m_login_button_text_area)
        // This is the blue resting fill that `applyPressedStyle` replaces while the finger is
        // down.
        textAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_text_area_shape_blue)

        //outer shape
        val logoAreaView: View = mLoginButton.findViewById(R.id.m_login_button_logo_area)
        logoAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_logo_area_shape_blue)
    }
}
