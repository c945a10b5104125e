package de.elnovel.parken.handyparken

import android.content.Intent
import android.net.Uri
import android.os.Looper
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.parken.handyparken.modules.mlogin.domain.LoginUseCase
import de.elnovel.parken.handyparken.modules.mlogin.domain.MLoginServiceHelper
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginFinishedState
import io.reactivex.rxjava3.observers.TestObserver
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

/** Waits for the stream, running what it posts to the (paused) main looper. */
fun <T> TestObserver<T>.finish(): TestObserver<T> {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (await(50, TimeUnit.MILLISECONDS)) return this
    }
    throw AssertionError("stream did not finish")
}

object SignIn {

    /** Does what the browser does with mlogin's authorize address: the redirect back into the app. */
    fun redirect(authorizeIntent: Intent, user: String): Uri {
        val address = authorizeIntent.data!!.buildUpon().appendQueryParameter("login_hint", user).build().toString()
        return OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(address).build()).execute().use { Uri.parse(it.header("Location")) }
    }

    /** The sign-in code for the account, with the PKCE verifier mlogin kept for it. */
    fun authorize(user: String): Pair<String, String> {
        val login = MLoginServiceHelper.mLoginService()
            .makeLoginIntent(RuntimeEnvironment.getApplication(), MLoginServiceHelper.request(), MOAuthPageConfig.Builder().build())
        val redirect = redirect(login.getParcelableExtra("KEY_AUTH_INTENT", Intent::class.java)!!, user)
        assertEquals(login.getStringExtra("KEY_AUTH_STATE"), redirect.getQueryParameter("state"))
        return redirect.getQueryParameter("code")!! to login.getStringExtra("KEY_AUTH_CODE_CHALLENGE")!!
    }

    /** Signs the account in through the app's LoginUseCase. */
    fun signIn(user: String) {
        val (code, verifier) = authorize(user)
        koin<LoginUseCase>().execute(code, verifier).test().finish().assertValueAt(1, MLoginFinishedState)
    }
}
