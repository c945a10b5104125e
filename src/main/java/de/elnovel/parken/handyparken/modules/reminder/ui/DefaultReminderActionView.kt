/*
 * Image button for opening reminders: attaching hands it to a Koin-injected presenter, which
 * subscribes to its clicks and calls render to set the alarm icon; detaching releases the
 * presenter before the super call.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import io.reactivex.rxjava3.core.Observable
import kotlin.Unit
import org.koin.core.KoinComponent
import org.koin.core.inject

class DefaultReminderActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ReminderActionView,
    KoinComponent {

    /**
     * Resolved lazily by Koin on first use, here the first attach.
     */
    private val presenter: ReminderActionPresenter by inject()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    override fun clicksOpenReminders(): Observable<Unit> = clicks()

    override fun render() {
        setImageResource(R.drawable.ic_parking_alarm)
    }

}
