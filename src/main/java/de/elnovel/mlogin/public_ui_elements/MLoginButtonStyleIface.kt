/*
 * Defines the three state hooks that MLoginButton calls to repaint itself as disabled, pressed or
 * resting.
 */
package de.elnovel.mlogin.public_ui_elements

interface MLoginButtonStyleIface {
    fun applyDisabledStyle(mLoginButton: MLoginButton)
    fun applyPressedStyle(mLoginButton: MLoginButton)
    fun applyUnpressedStyle(mLoginButton: MLoginButton)
}
