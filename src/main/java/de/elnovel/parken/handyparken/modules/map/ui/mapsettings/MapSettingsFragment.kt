/*
 * Shows a bottom sheet for choosing between the normal and satellite map types and acts as the
 * passive view for MapSettingsPresenter. setupDialog inflates the layout into the dialog and only
 * then attaches the presenter, which asks this class for click streams and pushes MapState values
 * back through render. A change-map-type state highlights the matching tile, a type-selected state
 * closes the sheet, and closing detaches the presenter.
 */
package de.elnovel.parken.handyparken.modules.map.ui.mapsettings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateChangeMapType
import de.elnovel.parken.handyparken.modules.map.model.MapStateMapTypeSelected
import de.elnovel.parken.handyparken.modules.map.model.MapType

import io.reactivex.rxjava3.core.Observable

import org.koin.android.ext.android.inject

class MapSettingsFragment : BaseBottomSheetDialog(), MapSettingsView {

    companion object {
        fun newInstance(): BottomSheetDialogFragment {
            return MapSettingsFragment()
        }
    }

    private val presenter: MapSettingsPresenter by inject()

    private fun renderMapTypeSelected() {
        dismiss()
    }

    /**
     * Both tiles are reset to the no-border background first, so only the given type carries the
     * blue border; any other type leaves neither tile highlighted.
     */
    private fun setMapType(mapType: MapType) {
        val dialog = requireDialog()
        val bgNoBorder = ContextCompat.getDrawable(dialog.context, R.drawable.no_border)
        val bgBorder = ContextCompat.getDrawable(dialog.context, R.drawable.blue_border)

        dialog.findViewById<AppCompatImageView>(R.id.maptype_normal_image).background = bgNoBorder
        dialog.findViewById<AppCompatImageView>(R.id.maptype_satellite_image).background = bgNoBorder

        when (mapType) {
            MapType.SATELLITE -> {
                dialog.findViewById<AppCompatImageView>(R.id.maptype_satellite_image).background = bgBorder
            }
            MapType.NORMAL -> {
                dialog.findViewById<AppCompatImageView>(R.id.maptype_normal_image).background = bgBorder
            }
            else -> { }
        }
    }

    /**
     * The click streams look up views inside the dialog, so they work only after setupDialog has
     * set the content view.
     */
    override fun clickNormal(): Observable<Unit> {
        val dialog = requireDialog()
        return dialog.findViewById<LinearLayout>(R.id.maptype_normal)
            .clicks()
    }

    override fun clickSatellite(): Observable<Unit> {
        val dialog = requireDialog()
        return dialog.findViewById<LinearLayout>(R.id.maptype_satellite)
            .clicks()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaching here ends the presenter's link to this view however the sheet closes, whether
        // by a selection or by the dismiss button.
        presenter.detachView()
        super.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No view is returned here; the content is installed into the dialog by setupDialog
        // instead.
        return null
    }

    override fun render(mapState: MapState) {
        when (mapState) {
            is MapStateChangeMapType -> setMapType(mapState.mapType)
            is MapStateMapTypeSelected -> renderMapTypeSelected()
            else -> {}
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(context, R.layout.map_settings_fragment, null)
        dialog.setContentView(contentView)

        dialog.findViewById<ImageButton>(R.id.dismiss).setOnClickListener { dismiss() }

        // Attaching must follow setContentView, since the presenter at once requests the click
        // streams from views in this layout.
        presenter.attachView(this)
    }
}
