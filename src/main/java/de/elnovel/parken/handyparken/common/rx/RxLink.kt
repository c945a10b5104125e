/*
 * Exposes a Link's clicks as an Observable by installing a listener that pushes Unit into a
 * PublishSubject.
 */
package de.elnovel.parken.handyparken.common.rx

import com.klinker.android.link_builder.Link

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

fun Link.click(): Observable<Unit> {
    // The subject is hot and never completes. Clicks made before subscribing are lost, and calling
    // click again replaces the earlier listener.
    val clicks = PublishSubject.create<Unit>()
    setOnClickListener(object : Link.OnClickListener {
        override fun onClick(clickedText: String) {
            clicks.onNext(Unit)
        }
    })
    return clicks
}
