/*
 * Holds two app-wide hot subjects that carry cancel and retry clicks from error dialogs to their
 * subscribers.
 */
package de.elnovel.parken.handyparken.common.ui.dialogs

import io.reactivex.rxjava3.subjects.PublishSubject

object CancelRetrySubjectHolder {
    val cancelSubject = PublishSubject.create<Any>()
    val retrySubject = PublishSubject.create<Any>()
}
