/*
 * A headless fragment that makes the platform permission request and turns the result into one
 * Boolean on the emitter set by withEmitter. The emitter has to be set before requestPermissions2,
 * because results that arrive with no emitter are dropped. retainInstance keeps this instance and
 * its emitter across configuration changes.
 */
package com.privovik.permissionsrequester

import android.annotation.TargetApi
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import io.reactivex.ObservableEmitter

class PermissionsRequesterFragment : Fragment() {

    private var emitter: ObservableEmitter<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are ignored and leave the stream open.
        if (requestCode == PermissionsRequester.getRequestCode()) {
            emitter?.onNext(allGranted(grantResults))
            emitter?.onComplete()
        }
    }

    /**
     * Returns this so the call can chain straight into requestPermissions2.
     */
    public fun withEmitter(emitter: ObservableEmitter<Boolean>): PermissionsRequesterFragment {
        this.emitter = emitter
        return this
    }

    @TargetApi(Build.VERSION_CODES.M)
    public fun requestPermissions2(permissions: Array<String>, requestCode: Int) {
        // The platform delivers the answer to onRequestPermissionsResult on this fragment with the
        // same code.
        requestPermissions(permissions, requestCode)
    }

    /**
     * True only if every result is granted. An empty array gives false.
     */
    private fun allGranted(grantResults: IntArray) : Boolean {
        if (grantResults.isEmpty()) return false
        grantResults.forEach { result ->
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
