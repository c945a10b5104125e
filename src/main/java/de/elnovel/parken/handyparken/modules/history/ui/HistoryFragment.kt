/*
 * Shows the user's parking ticket history as a list that loads page by page, with a progress and
 * error overlay on top. onCreateView builds the overlay renderer. onViewCreated then sets up the
 * list, shows progress, attaches the presenter and asks it for the first page at position 0. The
 * presenter answers through render, either with a data state that appends tickets to the adapter
 * or with an error state that shows a retryable error. When the adapter binds its last row while
 * more data is flagged, it asks the presenter for the next page, and the presenter is detached
 * when the view is torn down.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.defaultLocale
import de.elnovel.parken.handyparken.common.extensions.visibleOrGone
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.history.model.HistoryState
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateData
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStatus

import io.reactivex.rxjava3.core.Observable

import java.text.SimpleDateFormat

import org.koin.android.ext.android.inject

class HistoryFragment : BaseFragment(), HistoryView {
    /**
     * Injected lazily through Koin, so it is only resolved when onViewCreated first uses it.
     */
    private val presenter: HistoryPresenter by inject()
    /**
     * Set in onCreateView, so clicksRetry and render throw UninitializedPropertyAccessException if
     * called before that.
     */
    private lateinit var progressErrorRenderer: ProgressErrorRenderer

    override fun screenIdentifier(): AppScreen {
        return AppScreen.TICKETS_HISTORY
    }

    override fun clicksRetry(): Observable<Any> {
        return progressErrorRenderer.clicksRetry()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseActivity.setupToolbar(ToolbarData(title = R.string.history_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.history_fragment, container, false)
        // The renderer draws progress and error content into the progress_screen frame of this
        // layout.
        progressErrorRenderer = ProgressErrorRenderer(context!!, rootView.findViewById<FrameLayout>(R.id.progress_screen))
        return rootView
    }

    override fun onDestroyView() {
        // Detaches before the view goes away, because render calls requireView, which throws once
        // the fragment has no view.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty; every data state from the presenter is appended to this list.
        val adapter = HistoryAdapter(mutableListOf())
        adapter.setEndlessScrollListener(object : EndlessScrollListener {
            override fun onLoadMore(position: Int): Boolean {
                presenter.loadMore(position)
                return false
            }
        })
        requireView().findViewById<RecyclerView>(R.id.history)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.history)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.history)?.adapter = adapter

        // Progress is shown first and the view is attached before loadMore(0), so the presenter
        // has a view to render the first page into.
        progressErrorRenderer.showProgress()
        presenter.attachView(this)
        presenter.loadMore(0)
    }

    override fun render(historyState: HistoryState) {
        when (historyState) {
            is HistoryStateData -> {
                // Emptiness is judged from this state's tickets alone, not from what the adapter
                // already holds.
                val historyEmpty = historyState.tickets.isEmpty()
                requireView().findViewById<TextView>(R.id.history_empty).visibility = if (historyEmpty) VISIBLE else GONE
                requireView().findViewById<RecyclerView>(R.id.history).visibility = if (historyEmpty) GONE else VISIBLE
                (requireView().findViewById<RecyclerView>(R.id.history).adapter as HistoryAdapter).updateHistory(historyState.moreAvailable, historyState.tickets)
                progressErrorRenderer.hideProgressAndError()
            }
            is HistoryStateError -> {
                // Turns the throwable into an error view model, with history_error as the given
                // message resource; retryEnabled lets retry clicks reach the presenter through
                // clicksRetry.
                val errorViewModel = ExceptionHelper.error(context!!, historyState.error, R.string.history_error)
                progressErrorRenderer.showError(errorViewModel.copy(retryEnabled = true))
            }
            else -> {}
        }
    }

    /**
     * Declared inner so it can reach getString and the fragment's presenter.
     */
    inner class HistoryAdapter(private val history: MutableList<ParkingTicket>) : RecyclerView.Adapter<HistoryViewHolder>() {
        private var endlessScrollListener: EndlessScrollListener? = null
        /**
         * Stays false until the first update, so binding rows never asks for more before a page
         * says more exists.
         */
        private var moreDataAvailable = false
        private val dateFormatter = SimpleDateFormat(getString(R.string.history_date_format), defaultLocale())
        /**
         * Used only to compare the months of neighbouring tickets and to label a month header.
         */
        private val monthFormatter = SimpleDateFormat(getString(R.string.history_month_format), defaultLocale())
        private val timeFormatter = SimpleDateFormat(getString(R.string.history_time_format), defaultLocale())

        override fun getItemCount(): Int = history.size

        fun setEndlessScrollListener(endlessScrollListener: EndlessScrollListener) {
            this.endlessScrollListener = endlessScrollListener
        }

        /**
         * Sets the more-data flag from this page, appends its tickets and redraws every row.
         */
        fun updateHistory(moreDataAvailable: Boolean, history: List<ParkingTicket>) {
            this.moreDataAvailable = moreDataAvailable
            this.history.addAll(history)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.history_entry, parent, false)
            return HistoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val ticket = history[position]
            val context = holder.dateView.context
            // Holders are recycled, so the header is hidden first and only turned on below.
            holder.monthView.visibility = GONE
            // Row 0 never gets a header; row 5 gets one only if its start and row 4's start format
            // to different month strings.
            if (position > 0) {
                val previousTicket = history[position - 1]
                if (ticket.tariff?.start != null && previousTicket.tariff?.start != null && monthFormatter.format(ticket.tariff!!.start) != monthFormatter.format(previousTicket.tariff!!.start)) {
                    holder.monthView.text = monthFormatter.format(ticket.tariff!!.start)
                    holder.monthView.visibility = VISIBLE
                }
            }
            // Cleared so a ticket without a tariff start does not show text left over from a
            // recycled row.
            holder.dateView.text = ""
            holder.startView.text = ""
            holder.endView.text = ""
            if (ticket.tariff != null && ticket.tariff!!.start != null) {
                val date = dateFormatter.format(ticket.tariff!!.start)
                holder.startView.text = getString(R.string.history_time, timeFormatter.format(ticket.tariff!!.start))
                // With no end time, the end date falls back to the start date, so only one date is
                // shown; an end on a later day shows both dates through history_date.
                val endDate = if (ticket.tariff!!.end != null) {
                    holder.endView.text = getString(R.string.history_time, timeFormatter.format(ticket.tariff!!.end))
                    dateFormatter.format(ticket.tariff!!.end)
                } else {
                    date
                }
                if (date != endDate) {
                    holder.dateView.text = getString(R.string.history_date, date, endDate)
                } else {
                    holder.dateView.text = date
                }
            }
            // Active tickets hide the end time and show the active icon instead.
            holder.endView.visibility = VISIBLE
            holder.activeIconView.visibility = GONE
            if (ticket.status == ParkingTicketStatus.ACTIVE) {
                holder.endView.visibility = GONE
                holder.activeIconView.visibility = VISIBLE
            }
            holder.priceView.text = ""
            // Amounts that already contain a euro sign are shown as they are; other amounts are
            // wrapped in the history_price string.
            ticket.tariff?.formattedAmount?.let {
                holder.priceView.text = if (it.contains("€")) ticket.tariff!!.formattedAmount else context.getString(R.string.history_price,
                        ticket.tariff!!.formattedAmount)
            }
            holder.kfzEcarView.visibility = GONE
            holder.kfzKennzeichenView.text = ""
            holder.kfzNameView.text = ""
            holder.kfzNameView.visibility = GONE
            ticket.vehicle?.let {
                holder.kfzKennzeichenView.text = it.licensePlate
                holder.kfzNameView.visibleOrGone(it.name.isNotBlank())
                holder.kfzNameView.text = it.name
                holder.kfzEcarView.visibleOrGone(it.electricCar)
            }
            // Colour and paint flags are reset on every bind, copying kfzName's flags, so
            // strike-through from a canceled ticket previously bound to this holder does not carry
            // over.
            holder.view.findViewById<TextView>(R.id.price).setTextColor(ContextCompat.getColor(context, R.color.blau1))
            holder.view.findViewById<TextView>(R.id.price).paintFlags = holder.view.findViewById<TextView>(R.id.kfzName).paintFlags
            if (ticket.status == ParkingTicketStatus.CANCELED) {
                holder.view.findViewById<TextView>(R.id.price).setTextColor(ContextCompat.getColor(context, R.color.grau3))
                holder.view.findViewById<TextView>(R.id.price).paintFlags = holder.view.findViewById<TextView>(R.id.price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // Binding the last item requests the next page
            if (moreDataAvailable && position == itemCount - 1) {
                // Passes the last index, e.g. 19 with 20 tickets; binding that row again before
                // the next page arrives calls this again with the same index.
                endlessScrollListener?.onLoadMore(position)
            }
            // Hands the clicked ticket to the presenter.
            holder.view.setOnClickListener { _ -> presenter.handleListItemClick(ticket) }
        }

    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search for them
     * again.
     */
    class HistoryViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var monthView: TextView = itemView.findViewById(R.id.month)
        var dateView: TextView = itemView.findViewById(R.id.date)
        var priceView: TextView = itemView.findViewById(R.id.price)
        var kfzNameView: TextView = itemView.findViewById(R.id.kfzName)
        var kfzKennzeichenView: TextView = itemView.findViewById(R.id.kfzKennzeichen)
        var kfzEcarView: TextView = itemView.findViewById(R.id.kfzEcar)
        var startView: TextView = itemView.findViewById(R.id.start)
        var endView: TextView = itemView.findViewById(R.id.end)
        var activeIconView: ImageView = itemView.findViewById(R.id.active_icon)
    }

    /**
     * Lets the adapter ask for the next page without knowing about the presenter.
     */
    interface EndlessScrollListener {
        fun onLoadMore(position: Int): Boolean
    }

    companion object {

        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }
}
