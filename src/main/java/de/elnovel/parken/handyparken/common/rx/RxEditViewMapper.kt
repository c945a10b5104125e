/*
 * Emits an EditText's current text each time the view loses focus, ignoring focus gains.
 */
package de.elnovel.parken.handyparken.common.rx

import android.widget.EditText

import com.jakewharton.rxbinding4.view.focusChanges

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

object RxEditViewMapper {

    fun focus2String(view: EditText): Observable<String> {
        return view.focusChanges()
                .skip(NOTIFICATION_DELAY)
                .filter(Predicate { !it })
                .map(Function { view.text.toString() })
    }

    /**
     * focusChanges emits the current focus state on subscribe, so skipping one item keeps only
     * real changes. For example, going from focused to unfocused yields the text once.
     */
    private const val NOTIFICATION_DELAY = 1L
}
