/*
 * Paints an MLoginButton in a white, bordered look for its three states. At rest it shows a white
 * text area with bright blue text and a bordered logo area. When pressed, it switches to a blue,
 * bordered fill with white text. When disabled, it fades the whole button. Every method sets the
 * alpha, so leaving the disabled state always restores full opacity.
 */
package de.elnovel.mlogin.public_ui_elements

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import de.elnovel.mlogin.R

class MLoginWhiteBorderedButtonStyle: MLoginButtonStyleIface {
    /**
     * The whole button is dimmed to 0.25 alpha. It reuses the blue style's pressed text area and
     * plain logo area drawables, so the faded button shows blue shapes rather than the white
     * bordered ones.
     */
    override fun applyDisabledStyle(mLoginButton: MLoginButton) {
        //opacity for whole button
        mLoginButton.alpha = 0.25f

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
     * Alpha is reset to 1.0 in case the button was disabled before. Both areas take their
     * `_border` drawables, so the outline stays visible while the button is pressed.
     */
    override fun applyPressedStyle(mLoginButton: MLoginButton) {
        //opacity for whole button
        mLoginButton.alpha = 1.0f

        //text color
        val textView: AppCompatTextView = mLoginButton.findViewById(R.id.m_login_button_text)
        textView.setTextColor(mLoginButton.resources.getColor(R.color.white))

        //inner shape
        val textAreaView: View = mLoginButton.findViewById(R.id.m_login_button_text_area)
        textAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_text_area_shape_blue_pressed_border)

        //outer shape
        val logoAreaView: View = mLoginButton.findViewById(R.id.m_login_button_logo_area)
        logoAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_logo_area_shape_blue_border)
    }

    /**
     * This is the only state of this style whose text is not white; the text is bright blue on the
     * white text area.
     */
    override fun applyUnpressedStyle(mLoginButton: MLoginButton) {
        //opacity for whole button
        mLoginButton.alpha = 1.0f

        //text color
        val textView: AppCompatTextView = mLoginButton.findViewById(R.id.m_login_button_text)
        textView.setTextColor(mLoginButton.resources.getColor(R.color.m_login_button_blue_bright))

        //inner shape
        val textAreaView: View = mLoginButton.findViewById(R.id.m_login_button_text_area)
        textAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_text_area_shape_white)

        //outer shape
        val logoAreaView: View = mLoginButton.findViewById(R.id.m_login_button_logo_area)
        logoAreaView.background = mLoginButton.resources.getDrawable(R.drawable.m_login_button_logo_area_shape_blue_border)
    }
}
