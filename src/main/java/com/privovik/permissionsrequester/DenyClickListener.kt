/*
 * Handles the negative button of a permission dialog: it closes the dialog, then emits false and
 * completes the stream.
 */
package com.privovik.permissionsrequester

import android.content.DialogInterface
import io.reactivex.ObservableEmitter

internal class DenyClickListener(private val emitter: ObservableEmitter<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
        emitter.onNext(false)
        emitter.onComplete()
    }
}
