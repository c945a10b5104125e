package de.elnovel.parken.handyparken.common.ui

import androidx.fragment.app.Fragment
import de.elnovel.parken.handyparken.common.extensions.hideSoftKeyboard
import de.elnovel.parken.handyparken.common.ui.interfaces.IBaseFragment
import de.elnovel.parken.handyparken.main.navigation.domain.UpdateVisibleScreenUseCase
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Base fragment that reports its screen identifier through the update use case on every start. It
 * gives typed access to the hosting BaseActivity, hides the soft keyboard and keeps a
 * hierarchical-parent flag.
 */
open class BaseFragment : Fragment(), IBaseFragment {

    private val updateVisibleScreenUseCase: UpdateVisibleScreenUseCase by inject()

    /**
     * Stays false until a subclass calls setHierarchicalParent.
     */
    private var hierarchicalParent: Boolean = false

    open fun fragmentTag(): String = ""

    protected val baseActivity: BaseActivity
        get() = this.activity as BaseActivity

    fun hasHierarchicalParent(): Boolean = hierarchicalParent

    protected fun hideKeyboard() {
        // Does nothing before the view exists; context!! requires the fragment to be attached.
        view?.let { v ->
            hideSoftKeyboard(v, context!!)
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Failures are logged at debug level only.
            updateVisibleScreenUseCase.execute(screenIdentifier()).subscribe()
        } catch (t: Throwable) {
            Timber.d(t, "visible screen update failed.")
        }
    }

    protected fun setHierarchicalParent(hierarchicalParent: Boolean) {
        this.hierarchicalParent = hierarchicalParent
    }
}
