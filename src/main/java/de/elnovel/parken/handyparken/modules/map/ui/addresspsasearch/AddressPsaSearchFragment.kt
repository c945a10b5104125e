/*
 * Shows a bottom-sheet dialog with two autocomplete fields, one for a psa and one for an address,
 * plus a confirm button. It hands the presenter text-change, focus, selection and click streams,
 * and the presenter sends back SearchState objects that `render` applies to the views.
 * `setupDialog` sets the layout, installs the adapters and listeners, and only then attaches the
 * presenter. Two subjects carry chosen items from the list callbacks into the selection streams.
 * `onDismiss` detaches the presenter again.
 */
package de.elnovel.parken.handyparken.modules.map.ui.addresspsasearch

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Filter
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.hideSoftKeyboard
import de.elnovel.parken.handyparken.common.rx.RxEditViewMapper
import de.elnovel.parken.handyparken.common.rx.RxMapper
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.SearchError
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.SearchStateAddressBusy
import de.elnovel.parken.handyparken.modules.map.model.SearchStateAdressAutocomplete
import de.elnovel.parken.handyparken.modules.map.model.SearchStateClearAddress
import de.elnovel.parken.handyparken.modules.map.model.SearchStateDone
import de.elnovel.parken.handyparken.modules.map.model.SearchStateNoPsa
import de.elnovel.parken.handyparken.modules.map.model.SearchStatePsaAutocomplete
import de.elnovel.parken.handyparken.modules.map.model.SearchStatePsaBusy
import de.elnovel.parken.handyparken.modules.map.model.SearchStatePsaResolutionError
import de.elnovel.parken.handyparken.modules.map.model.SearchStateSet
import de.elnovel.parken.handyparken.modules.map.model.SearchStateValidationError
import de.elnovel.parken.handyparken.modules.map.model.Standort

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.android.ext.android.inject

/**
 * onCreateView returns null, so the content of this dialog comes only from setupDialog. The class
 * implements the view contract the presenter is attached to.
 */
class AddressPsaSearchFragment : BaseBottomSheetDialog(), AddressPsaSearchView {

    companion object {
        /**
         * Key read by isFocusAddress; if the bundle or the key is missing, the psa field gets the
         * initial focus.
         */
        const val ARGUMENT_FOCUS_ADDRESS = "ARGUMENT_FOCUS_ADDRESS"

        /**
         * @param focusAddress focus address instead of psa on creation
         */
        fun newInstance(focusAddress: Boolean): BottomSheetDialogFragment {
            // The flag goes into the fragment arguments instead of a field, so the fragment
            // framework keeps it when it recreates the fragment.
            val bundle = Bundle()
            bundle.putBoolean(ARGUMENT_FOCUS_ADDRESS, focusAddress)
            val instance = AddressPsaSearchFragment()
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Injected lazily by Koin. It is first used in setupDialog, which attaches this view.
     */
    private val presenter: AddressPsaSearchPresenter by inject()
    /**
     * The only source of psaChangeSelected. It is fed by a list click and by focus loss when
     * exactly one suggestion is left. A PublishSubject does not replay, so items emitted before
     * the presenter subscribes are lost.
     */
    private val psaChangeSubject = PublishSubject.create<ParkscheinAutomat>()
    /**
     * The only source of addressChangeSelected. Only a click on an address suggestion feeds it.
     */
    private val addressChangeSubject = PublishSubject.create<Standort>()

    /**
     * Sets up the autocomplete adapters and the selection handling of the psa and address fields
     */
    private fun initAutosuggest() {
        // requireDialog throws if there is no dialog, so this must run from setupDialog after the
        // content view is set.
        val dialog = requireDialog()

        // PSA AutoComplete

        val psaAutosuggestEdit = dialog.findViewById<AutoCompleteTextView>(R.id.psa)
        // Starts empty. refreshAutosuggest fills it when the presenter renders
        // SearchStatePsaAutocomplete.
        psaAutosuggestEdit.setAdapter(
            SuggestArrayAdapter<ParkscheinAutomat>(
                context!!,
                arrayListOf()
            )
        )

        // Address AutoComplete
        val addressAutosuggestEdit = dialog.findViewById<AutoCompleteTextView>(R.id.address)
        addressAutosuggestEdit.setAdapter(
            SuggestArrayAdapter<Standort>(
                context!!,
                arrayListOf()
            )
        )

        // PSA Set on select
        dialog.findViewById<AutoCompleteTextView>(R.id.psa).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                val adapter =
                    requireDialog().findViewById<AutoCompleteTextView>(R.id.psa).adapter as SuggestArrayAdapter<ParkscheinAutomat>

                // The position refers to the adapter's current list, which refreshAutosuggest
                // replaced last.
                val selected = adapter.getItem(i)

                // The field shows only the id. textChanges emits on every text change, so this
                // setText also reaches psaChange.
                dialog.findViewById<AutoCompleteTextView>(R.id.psa).setText(selected!!.id)
                psaChangeSubject.onNext(selected)

                // A newly chosen psa drops the previous address, so confirm stays off until
                // renderSet receives a state that has a standort.
                dialog.findViewById<AutoCompleteTextView>(R.id.address).setText("")
                dialog.findViewById<Button>(R.id.confirm).isEnabled = false

                dialog.findViewById<AutoCompleteTextView>(R.id.psa).clearFocus()
                // The adapter is swapped for an empty one because its filter ignores the typed
                // text and would otherwise show the old suggestions again.
                dialog.findViewById<AutoCompleteTextView>(R.id.psa).setAdapter(
                    SuggestArrayAdapter(
                        context!!,
                        ArrayList<ParkscheinAutomat>()
                    )
                )
                dialog.findViewById<AutoCompleteTextView>(R.id.psa).hideSoftKeyboard(context!!)
            }

        // Leaving the field with exactly one suggestion counts as choosing it. For example, typing
        // a partial id that matches one machine and then tapping elsewhere selects that machine.
        // With zero or two or more suggestions, nothing is emitted.
        dialog.findViewById<AutoCompleteTextView>(R.id.psa).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val adapter =
                dialog.findViewById<AutoCompleteTextView>(R.id.psa).adapter as SuggestArrayAdapter<ParkscheinAutomat>
            if (!hasFocus && adapter.count == 1) {
                val selected = adapter.getItem(0)!!
                dialog.findViewById<AutoCompleteTextView>(R.id.psa).setText(selected.id)
                psaChangeSubject.onNext(selected)
            }
        }

        // Address Set on select
        dialog.findViewById<AutoCompleteTextView>(R.id.address).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                val adapterPsa =
                    requireDialog().findViewById<AutoCompleteTextView>(R.id.address).adapter as SuggestArrayAdapter<Standort>

                // getItemString gives the Standort short string, the same text the list row
                // showed.
                val str = adapterPsa.getItemString(i)
                dialog.findViewById<AutoCompleteTextView>(R.id.address)
                    .setText(str)
                dialog.findViewById<AutoCompleteTextView>(R.id.address).clearFocus()
                dialog.findViewById<AutoCompleteTextView>(R.id.address).setAdapter(
                    SuggestArrayAdapter(
                        context!!,
                        ArrayList<Standort>()
                    )
                )

                // The item is read from the old adapter captured above, not from the empty one
                // just installed.
                addressChangeSubject.onNext(adapterPsa.getItem(i)!!)
            }
    }

    /**
     * Check bundle arguments if address should be auto focussed
     */
    private fun isFocusAddress(): Boolean {
        // getBoolean returns false when the key is absent, so a bundle without the flag behaves
        // like no bundle.
        arguments?.let {
            return it.getBoolean(ARGUMENT_FOCUS_ADDRESS)
        }

        return false
    }

    /**
     * setupDialog is a restricted API of the dialog fragment, so the lint warning is suppressed.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val bottomSheet = requireDialog()

        // Inflated without a parent, so the layout params of the root in the layout file are not
        // applied here.
        val contentView = View.inflate(context, R.layout.address_psa_search_fragment, null)
        bottomSheet.setContentView(contentView)

        // The keyboard starts hidden, and the window resizes when the keyboard opens so the fields
        // stay visible.
        bottomSheet.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setFullScreen(contentView)
        initToolbar(
            toolbar = contentView.findViewById<Toolbar>(R.id.toolbar),
            titleResId = R.string.address_psa_search_title,
            navigationResId = R.drawable.ic_action_close
        )

        // Must run after setContentView, because it looks up the fields in the dialog.
        initAutosuggest()

        // The focus set here also decides which field the keyboard works on first.
        if (isFocusAddress()) {
            bottomSheet.findViewById<AutoCompleteTextView>(R.id.address).requestFocus()
        } else {
            bottomSheet.findViewById<AutoCompleteTextView>(R.id.psa).requestFocus()
        }

        // Attached last, so every field, adapter and listener exists before the presenter starts
        // asking for the stream methods below.
        presenter.attachView(this)
    }

    /**
     * Generic render of [SuggestArrayAdapter] used by [AutoCompleteTextView]
     */
    private fun <T> refreshAutosuggest(autoAddressEditText: AutoCompleteTextView, data: List<T>) {
        // Both spinners are hidden, whichever field the results belong to.
        val dialog = requireDialog()
        dialog.findViewById<ProgressBar>(R.id.loading_psa).visibility = View.INVISIBLE
        dialog.findViewById<ProgressBar>(R.id.loading_address).visibility = View.INVISIBLE

        // A safe and unchecked cast: if the field has no ArrayAdapter, nothing is updated. No
        // narrowing by the typed text happens here or in the adapter filter, so the list shows
        // exactly the data the presenter sent.
        val addressSuggestAdapter =
            autoAddressEditText.adapter as? ArrayAdapter<T>
        addressSuggestAdapter?.clear()
        addressSuggestAdapter?.addAll(data)
        addressSuggestAdapter?.notifyDataSetChanged()
    }

    /**
     * Setting address and psa on views
     */
    private fun renderSet(state: SearchStateSet) {
        // Uses the nullable dialog, so unlike the other render paths this one does not throw once
        // the dialog is gone.
        dialog?.findViewById<AutoCompleteTextView>(R.id.psa)?.setText(state.psa.id)
        dialog?.findViewById<TextInputLayout>(R.id.psa_textinput_layout)?.error = null

        // Confirm is enabled only when a standort is present. A state with only a psa leaves the
        // button as it was.
        if (state.standort != null) {
            dialog?.findViewById<TextInputLayout>(R.id.address_testinput_layout)?.error = null
            dialog?.findViewById<AutoCompleteTextView>(R.id.address)
                ?.setText(state.standort!!.toShortString())
            dialog?.findViewById<Button>(R.id.confirm)?.isEnabled = true
        }
    }

    /**
     * The two flags are independent, so both errors can show at once. A false flag does not clear
     * an error that is already shown.
     */
    private fun renderValidationError(state: SearchStateValidationError) {
        val dialog = requireDialog()
        if (state.psa) {
            dialog.findViewById<TextInputLayout>(R.id.psa_textinput_layout).error =
                getString(R.string.address_psa_search_validation_error_psa)
        }

        if (state.address) {
            dialog.findViewById<TextInputLayout>(R.id.address_testinput_layout).error =
                getString(R.string.address_psa_search_validation_error_address)
        }
    }

    /**
     * Shows error either for PSA field or address field based on [isPsa]
     */
    private fun showError(throwable: Throwable, isPsa: Boolean) {
        // ExceptionHelper builds the message from the throwable and the general search error
        // resource. Only its msg is used.
        val error = ExceptionHelper.error(
            context!!,
            throwable,
            R.string.address_psa_search_general_error
        )

        val dialog = requireDialog()
        if (isPsa) {
            dialog.findViewById<TextInputLayout>(R.id.psa_textinput_layout).error =
                error.msg
        } else {
            dialog.findViewById<TextInputLayout>(R.id.address_testinput_layout).error =
                error.msg
        }

    }

    /**
     * Each state type updates only its own views. State types not listed here are ignored.
     */
    override fun render(state: SearchState) {
        val dialog = requireDialog()
        when (state) {
            is SearchStatePsaAutocomplete -> refreshAutosuggest(
                dialog.findViewById(R.id.psa),
                state.parkscheinautomaten
            )
            is SearchStateAdressAutocomplete -> refreshAutosuggest(
                dialog.findViewById(R.id.address),
                state.addresses
            )
            is SearchError -> showError(state.throwable, state.psa)
            is SearchStatePsaBusy -> {
                // The spinner stays visible until refreshAutosuggest hides it.
                dialog.findViewById<ProgressBar>(R.id.loading_psa).visibility = View.VISIBLE
            }
            is SearchStateAddressBusy -> {
                dialog.findViewById<ProgressBar>(R.id.loading_address).visibility = View.VISIBLE
            }
            is SearchStateSet -> renderSet(state)
            is SearchStateNoPsa -> {
                // Both this error and the resolution error below are shown on the address field,
                // not on the psa field.
                dialog.findViewById<TextInputLayout>(R.id.address_testinput_layout).error =
                    getString(R.string.address_psa_search_confirm_error_no_psa_found)
            }
            is SearchStatePsaResolutionError -> {
                dialog.findViewById<TextInputLayout>(R.id.address_testinput_layout).error =
                    getString(R.string.address_psa_search_confirm_psa_resolution_error)
            }
            is SearchStateValidationError -> renderValidationError(state)
            is SearchStateDone -> {
                // Finishes the hosting activity, not only the dialog. activity!! throws if the
                // fragment is no longer attached.
                activity!!.finish()
            }
            is SearchStateClearAddress -> {
                // Clears the address text, which also sends an empty string through addressChange,
                // and disables confirm until a new standort is set.
                dialog.findViewById<AutoCompleteTextView>(R.id.address)
                    .setText("")
                dialog.findViewById<Button>(R.id.confirm).isEnabled = false
            }
        }
    }

    /**
     * Tranforms onTextChange events on psa autocomplete as text [Observable]
     */
    override fun psaChange(): Observable<String> {
        // The rxbinding textChanges stream also emits the current text on subscribe, mapped here
        // from CharSequence to String.
        return requireDialog().findViewById<AutoCompleteTextView>(R.id.psa)
            .textChanges()
            .map(RxMapper.char2String())
    }

    fun psaChangeDone(): Observable<String> {
        // Not part of the view contract. It wraps the psa field with the focus-based mapper.
        return RxEditViewMapper.focus2String(requireDialog().findViewById<AutoCompleteTextView>(R.id.psa))
    }

    /**
     * Stream of selected ParkingAutomat
     */
    override fun psaChangeSelected(): Observable<ParkscheinAutomat> {
        // hide() keeps callers from casting the stream back to the subject and pushing their own
        // values.
        return psaChangeSubject
            .hide()
    }

    /**
     * Transforms onTextChange events on address autocomplete as text [Observable]
     */
    override fun addressChange(): Observable<String> {
        // Same mapping as psaChange, but for the address field.
        return requireDialog().findViewById<AutoCompleteTextView>(R.id.address)
            .textChanges()
            .map(RxMapper.char2String())
    }

    fun addressChangeDone(): Observable<String> {
        // Not part of the view contract. It is the address counterpart of psaChangeDone.
        return RxEditViewMapper.focus2String(requireDialog().findViewById<AutoCompleteTextView>(R.id.address))
    }

    /**
     * Stream of selected address
     */
    override fun addressChangeSelected(): Observable<Standort> {
        // Emits only on clicks in the address list. Losing focus does not auto-select an address.
        return addressChangeSubject
            .hide()
    }

    override fun clickConfirm(): Observable<Unit> {
        // Emits Unit for each click. Clicks cannot arrive while renderSet or
        // SearchStateClearAddress has the button disabled.
        return requireDialog().findViewById<Button>(R.id.confirm).clicks()
    }

    /**
     * Adapter used by [AutoCompleteTextView]
     */
    inner class SuggestArrayAdapter<E>(context: Context, var data: List<E>) :
        ArrayAdapter<E>(context, R.layout.autocomplete_row, data) {

        /**
         * The filter returns all of data for any constraint, so AutoCompleteTextView shows every
         * item the presenter supplied. An empty list invalidates the adapter, which closes the
         * dropdown.
         */
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val filterResults = FilterResults()

                    filterResults.values = data
                    filterResults.count = data.size

                    return filterResults
                }

                override fun publishResults(
                    constraint: CharSequence?,
                    results: FilterResults?
                ) {
                    // The elvis binds before the comparison: null results count as 0 and go to
                    // notifyDataSetInvalidated.
                    if (results?.count ?: 0 > 0) {
                        notifyDataSetChanged()
                    } else {
                        notifyDataSetInvalidated()
                    }
                }
            }
        }

        /**
         * A ParkscheinAutomat uses psaToString, a Standort uses toShortString, and any other type
         * falls back to toString.
         */
        fun getItemString(position: Int): String {
            val item = getItem(position)

            return when (item) {
                is ParkscheinAutomat -> {
                    psaToString(item)
                }
                is Standort -> {
                    item.toShortString()
                }
                else -> item.toString()
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row if there is one. The cast below assumes the root of
            // autocomplete_row is a TextView.
            val view = convertView ?: View.inflate(context, R.layout.autocomplete_row, null)

            (view as TextView).text = getItemString(position)

            return view
        }

        private fun psaToString(psa: ParkscheinAutomat): String {
            // For example, id "123", strasse "Hauptstr" and hausnummer "5" give "Hauptstr 5", so
            // the result is "123 (Hauptstr 5)". With both missing, the single space trims to
            // empty.
            val addressPart: String = StringBuilder()
                .append(psa.standort?.strasse ?: "")
                .append(' ')
                .append(psa.standort?.hausnummer ?: "")
                .toString().trim()

            // An empty address part returns only the id, and a null id returns an empty string.
            return if (addressPart.isNotEmpty()) {
                "${psa.id} ($addressPart)"
            } else {
                psa.id ?: ""
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null leaves the content view set in setupDialog as the only UI.
        return null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaches before super so the presenter lets go of the view while the dialog still
        // exists.
        presenter.detachView()
        super.onDismiss(dialog)
    }
}
