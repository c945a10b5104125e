/*
 * Shows a dialog listing vehicles and exposes user input as Rx streams for a presenter injected
 * through Koin: picked rows, clicks on register, and clicks on retry. The presenter is attached in
 * onStart and detached in onStop, and it drives the screen only through render with
 * FetchVehicleState values. render switches the retry button, the register link and the status
 * text per state, and hands vehicle lists to the inner adapter. Row clicks in that adapter emit
 * into selectVehicleSubject. A layout listener keeps the list no taller than 60% of the display.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateClose
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateNoVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.android.ext.android.inject

import timber.log.Timber

class ChooseVehicleDialogFragment
    : BaseDialogFragment(),
    ChooseVehicleDialogView {

    // Koin's inject is lazy, so the presenter is resolved the first time onStart touches it.
    private val presenter by inject<ChooseVehicleDialogPresenter>()

    // A PublishSubject delivers only items emitted after subscription, so row clicks made before
    // the presenter subscribes are lost.
    internal var selectVehicleSubject: PublishSubject<Vehicle> =
        PublishSubject.create<Vehicle>()

    // Looked up on every access; requireView throws if the view does not exist, and the cast
    // relies on the adapter installed in onViewCreated.
    private val vehicleAdapter: VehicleAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.vehicles_list).adapter as VehicleAdapter

    override fun selectsVehicle(): Observable<Vehicle> = this.selectVehicleSubject

    override fun clicksAddNewVehicle():
        Observable<Int> = requireView().findViewById<TextView>(R.id.register).clicks()
        .map { vehicleAdapter.itemCount }

    override fun clicksRetry():
        Observable<Unit> = requireView().findViewById<ImageButton>(R.id.retry).clicks()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog gets content, which is why it
        // happens here and not in onCreateView.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Lets back press or an outside touch dismiss the dialog.
        isCancelable = true
        val view = inflater.inflate(R.layout.choose_vehicle_dialog, container, false)

        // Runs after every layout pass of the root view, so the cap is rechecked whenever the list
        // grows.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->

            // calculate display size
            val windowManager: WindowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            // Example: a display 2000 px tall gives a cap of 1200 px.
            val maxHeight = (size.y * .6).toInt()

            // cap the list height at 60% of the display height
            if (requireView().findViewById<RecyclerView>(R.id.vehicles_list).height >
                maxHeight) {
                // Setting new params triggers another layout, but the list then equals the cap,
                // 1200 is not greater than 1200, so it stops there.
                requireView().findViewById<RecyclerView>(R.id.vehicles_list).layoutParams =
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight)
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Attached only while started; the presenter may call render, which needs the view to
        // exist.
        presenter.attachView(this)
    }

    override fun onStop() {
        // Detached before super.onStop so no render arrives for a stopped dialog.
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.vehicles_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.vehicles_list).layoutManager = LinearLayoutManager(context)
        // The adapter starts empty and later fills this same mutable list through update.
        requireView().findViewById<RecyclerView>(R.id.vehicles_list).adapter =
            VehicleAdapter(emptyList<Vehicle>().toMutableList())
    }

    override fun render(state: FetchVehicleState) {

        Timber.d("render=%s", state)

        // FetchVehicleStateClose closes the dialog; any other subtype is ignored.
        when (state) {
            is FetchVehicleStateBusy -> renderBusy()
            is FetchVehicleStateVehicles -> renderVehicles(state.vehicles)
            is FetchVehicleStateNoVehicles -> renderNoVehicles()
            is FetchVehicleStateError -> renderError()
            is FetchVehicleStateClose -> dismiss()
            else -> {}
        }

    }

    // While loading, retry and register are hidden and only the busy text shows.
    private fun renderBusy() {
        requireView().findViewById<ImageButton>(R.id.retry).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.register).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.status).setText(R.string.choose_vehicle_busy)
        requireView().findViewById<TextView>(R.id.status).visibility = View.VISIBLE
    }

    // An error offers retry, whose clicks reach the presenter through clicksRetry.
    private fun renderError() {
        requireView().findViewById<ImageButton>(R.id.retry).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.register).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.status).setText(R.string.error_choose_vehicle_general)
        requireView().findViewById<TextView>(R.id.status).visibility = View.VISIBLE
    }

    // With no vehicles, the status text shows together with the register link.
    private fun renderNoVehicles() {
        requireView().findViewById<ImageButton>(R.id.retry).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.register).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.status)
            .setText(R.string.choose_vehicle_no_vehicles_found)
        requireView().findViewById<TextView>(R.id.status).visibility = View.VISIBLE
    }

    // With vehicles, the status text is hidden and the rows take its place.
    private fun renderVehicles(vehicles: List<Vehicle>) {
        requireView().findViewById<ImageButton>(R.id.retry).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.register).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.status).visibility = View.GONE
        vehicleAdapter.update(vehicles)
    }

    private inner class VehicleAdapter(private val vehicles: MutableList<Vehicle>) :
        RecyclerView.Adapter<VehicleViewHolder>() {

        override fun getItemCount(): Int = vehicles.size

        fun update(newvehicles: List<Vehicle>) {
            // Copies the items into the adapter's own list, so later changes to the caller's list
            // do not affect it; notifyDataSetChanged then rebinds every row.
            vehicles.clear()
            vehicles.addAll(newvehicles)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
            val vehicle = vehicles[position]
            holder.title.text = vehicle.name
            holder.description.text = vehicle.licensePlate
            // The electric badge only shows for electric cars.
            holder.electric.visibility = if (vehicle.electricCar) View.VISIBLE else View.GONE
            // The standard icon shows only for the default vehicle.
            holder.standard.visibility = if (!vehicle.default) View.GONE else View.VISIBLE
            // Each bind replaces the listener, so a recycled row always emits the vehicle it
            // currently shows.
            holder.view.setOnClickListener { selectVehicleSubject.onNext(vehicle) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.choose_vehicle_dialog_entry, parent, false)

            return VehicleViewHolder(view)
        }
    }

    // Looks up the four row views once per row, so binding does no findViewById.
    internal class VehicleViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var title: TextView
        var description: TextView
        var electric: TextView
        var standard: ImageButton

        init {
            this.title = view.findViewById(R.id.title)
            this.description = view.findViewById(R.id.description)
            this.electric = view.findViewById(R.id.electric)
            this.standard = view.findViewById(R.id.standard)
        }
    }

    companion object {
        /**
         * Creates the dialog without arguments; all its data comes later through render.
         */
        fun newInstance(): ChooseVehicleDialogFragment = ChooseVehicleDialogFragment()
    }
}
