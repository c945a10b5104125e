/*
 * Shows the user's vehicles in a full-screen bottom sheet dialog whose content is built in
 * setupDialog rather than onCreateView. Toolbar menu clicks push the current row count into
 * addVehicleSubject. Row delete buttons remove the row from the adapter and push the remaining
 * list into deleteVehicleSubject. The presenter, attached only between onStart and onStop,
 * consumes these streams and answers through render, which shows progress, the list or an error,
 * or dismisses the dialog. The adapter's mutable list is changed both by render updates and by
 * delete clicks.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.visibleOrGone
import de.elnovel.parken.handyparken.common.extensions.visibleOrInvisible
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateData
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateSuccess
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import timber.log.Timber

class VehiclesProfileFragment : BaseBottomSheetDialog(), VehiclesProfileView {

    private lateinit var progressErrorRenderer: ProgressErrorRenderer

    private lateinit var toolbar: Toolbar

    private val presenter by inject<VehiclesProfilePresenter>()

    /**
     * A PublishSubject keeps no history, so clicks made while nothing is subscribed are lost.
     */
    private val addVehicleSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Each emission is the adapter's own backing list, not a snapshot, so later update or remove
     * calls change what subscribers hold.
     */
    val deleteVehicleSubject: PublishSubject<List<Vehicle>> = PublishSubject.create()

    /**
     * Looks the RecyclerView up on every access and casts its adapter. It throws if the dialog
     * does not exist yet or setupDialog has not set a VehicleAdapter.
     */
    private val vehicleAdapter get() = requireDialog().findViewById<RecyclerView>(R.id.vehicles_profile_list).adapter as VehicleAdapter

    override fun clicksAddNewVehicle(): Observable<Int> {
        return addVehicleSubject.share()
    }

    override fun clicksDeleteVehicle(): Observable<List<Vehicle>> {
        return deleteVehicleSubject.share()
    }

    fun clicksRetry(): Observable<Any> {
        // progressErrorRenderer is lateinit, so calling this before setupDialog throws.
        return progressErrorRenderer.clicksRetry()
    }

    override fun onStart() {
        super.onStart()

        // The presenter is attached only while the fragment is started and is detached again in
        // onStop.
        presenter.attachView(this)

    }

    override fun onStop() {
        presenter.detachView()

        super.onStop()
    }

    fun onToolbarAttach(
        toolbar: Toolbar,
        addClickHandler: () -> Unit
    ) {
        this.toolbar = toolbar

        toolbar.inflateMenu(R.menu.vehicles_view_menu)

        // Every menu item runs the same handler; returning true marks the click as handled.
        toolbar.setOnMenuItemClickListener { _ ->
            addClickHandler()
            true
        }

    }

    override fun render(state: VehicleProfileState) {
        Timber.d("render=%s", state)

        // State types not listed here fall into the empty else branch and are ignored.
        when (state) {
            is VehicleProfileStateBusy -> renderBusy()
            is VehicleProfileStateData -> renderVehicles(state.vehicles)
            is VehicleProfileStateError -> renderError(state.error, false)
            is VehicleProfileStateSuccess -> renderSuccessState()
            else -> {}
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated with no parent because the whole view becomes the dialog's content view.
        val view = View.inflate(context, R.layout.vehicles_profile_fragment, null)

        // keyboard
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        dialog.setContentView(view)
        setFullScreen(view)

        initToolbar(view.findViewById<Toolbar>(R.id.toolbar), R.string.profile_my_vehicles, R.drawable.ic_action_back)
        onToolbarAttach(view.findViewById<Toolbar>(R.id.toolbar)) {
            // Emits the row count at click time. With two rows it emits 2, the index an appended
            // row would take.
            addVehicleSubject.onNext(vehicleAdapter.itemCount)
        }

        // context!! throws if the fragment is not attached to a context.
        progressErrorRenderer = ProgressErrorRenderer(context!!, view.findViewById<FrameLayout>(R.id.progress_screen))
        // The dialog lookups only find the list because setContentView ran above.
        val vehiclesList = dialog.findViewById<RecyclerView>(R.id.vehicles_profile_list)
        // Starts empty; rows arrive through render.
        vehiclesList.adapter = VehicleAdapter(ArrayList())
        dialog.findViewById<RecyclerView>(R.id.vehicles_profile_list).setHasFixedSize(true)
        dialog.findViewById<RecyclerView>(R.id.vehicles_profile_list).layoutManager = LinearLayoutManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null // content view is set in setupDialog
    }

    /**
     * Removes the row and returns the live list. For example, [A, B, C] with index 1 returns [A,
     * C].
     */
    internal fun removeVehicle(index: Int): List<Vehicle> {
        vehicleAdapter.remove(index)
        return vehicleAdapter.getAll()
    }

    private fun renderBusy() {
        progressErrorRenderer.showProgress()
    }

    private fun renderError(error: Throwable, retryEnabled: Boolean) {
        // The screen built by ExceptionHelper is copied with retryEnabled replaced by the given
        // flag, which render always passes as false.
        val errorScreen = ExceptionHelper.error(context!!, error, R.string.profile_error_update)
            .copy(retryEnabled = retryEnabled)

        progressErrorRenderer.showError(errorScreen)
    }

    private fun renderSuccessState() {
        // A success state closes the sheet rather than drawing anything.
        dismiss()
    }

    private fun renderVehicles(vehicles: List<Vehicle>) {

        // An empty list still shows one blank Vehicle row. With one row its delete button stays
        // hidden.
        if (vehicles.isEmpty()) {
            vehicleAdapter.update(listOf())
            vehicleAdapter.add()
        } else {
            vehicleAdapter.update(vehicles)
        }

        // Runs after update, which has already hidden progress and error through
        // hideProgressAndError.
        progressErrorRenderer.hideProgress()
    }

    class VehicleViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView =
            view.findViewById(R.id.vehicle_view_name)

        var licensePlate: TextView =
            view.findViewById(R.id.vehicle_view_license_plate)

        var isElectricCar: ImageView =
            view.findViewById(R.id.vehicle_view_electric_icon)

        var delete: TextView =
            view.findViewById(R.id.vehicle_view_delete)

        var disposable: CompositeDisposable = CompositeDisposable()
    }

    inner class VehicleAdapter(
        private val vehicles: MutableList<Vehicle>
    ) : RecyclerView.Adapter<VehicleViewHolder>() {

        override fun onBindViewHolder(
            holder: VehicleViewHolder,
            position: Int
        ) {

            // Clears the holder's subscriptions at the start of every bind, because holders are
            // reused across positions.
            holder.disposable.dispose()

            with(vehicles[position]) {
                holder.name.text = name
                holder.licensePlate.text = licensePlate
                holder.isElectricCar.visibleOrInvisible(electricCar)
                // Delete is hidden when only one row is left: itemCount 1 gives 1 > 1, which is
                // false.
                holder.delete.visibleOrGone(itemCount > 1)
                holder.delete.setOnClickListener {
                    // position is captured at bind time. remove calls notifyDataSetChanged, so
                    // every row rebinds with fresh positions.
                    deleteVehicleSubject.onNext(removeVehicle(position))
                }
            }
        }

        override fun getItemCount(): Int {
            return vehicles.size
        }

        fun getAll() = vehicles

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vehicle_view, parent, false)

            return VehicleViewHolder(view)
        }

        fun update(vehicles: List<Vehicle>) {
            progressErrorRenderer.hideProgressAndError()

            // The list is cleared and refilled in place, so the reference handed out by getAll
            // stays the same object.
            this.vehicles.clear()
            this.vehicles.addAll(vehicles)
            notifyDataSetChanged()
        }

        fun remove(index: Int) {
            vehicles.removeAt(index)
            // Rebinding all rows also refreshes each delete button's visibility and captured
            // position.
            notifyDataSetChanged()
        }

        fun add() {
            // Appends a Vehicle built with its default constructor as an empty entry.
            vehicles.add(Vehicle())
            notifyDataSetChanged()
        }
    }

    companion object {

        fun newInstance() = VehiclesProfileFragment()
    }
}
