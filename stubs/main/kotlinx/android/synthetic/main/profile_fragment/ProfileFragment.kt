// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// profile_fragment (on Fragment): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.profile_fragment

import de.elnovel.parken.handyparken.R
import androidx.fragment.app.Fragment

val Fragment.profile_login: de.elnovel.mlogin.public_ui_elements.MLoginButton get() = requireView().findViewById(R.id.profile_login)
val Fragment.profile_logout: android.widget.TextView get() = requireView().findViewById(R.id.profile_logout)
val Fragment.profile_my_payment_methods: android.widget.TextView get() = requireView().findViewById(R.id.profile_my_payment_methods)
val Fragment.profile_my_vehicles: android.widget.TextView get() = requireView().findViewById(R.id.profile_my_vehicles)
val Fragment.profile_personal_data: android.widget.TextView get() = requireView().findViewById(R.id.profile_personal_data)
val Fragment.profile_personal_email_mlogin: android.widget.TextView get() = requireView().findViewById(R.id.profile_personal_email_mlogin)
val Fragment.profile_privacy: android.widget.TextView get() = requireView().findViewById(R.id.profile_privacy)
