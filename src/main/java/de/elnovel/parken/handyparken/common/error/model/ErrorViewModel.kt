package de.elnovel.parken.handyparken.common.error.model

import android.content.Context

import androidx.annotation.StringRes

import de.elnovel.parken.handyparken.R

/**
 * Default model for representing an error.
 *
 * @property title of the error
 * @property msg text of the error message
 * @property retryEnabled whether a retry is enabled for this error
 * @property disabled whether this error is marked as disabled
 */
data class ErrorViewModel(
    val title: String,
    val msg: String,
    val retryEnabled: Boolean = false,
    val disabled: Boolean = false
) {
    companion object {
        /**
         * Creates a [ErrorViewModel] for a given message.
         * @param context the Context for resources
         * @param msg the message to display
         * @param retryEnabled value for parameter [ErrorViewModel.retryEnabled]
         * @return the created instance of [ErrorViewModel]
         */
        fun create(
            context: Context,
            msg: String,
            retryEnabled: Boolean = false
        ): ErrorViewModel {
            // The title is always the generic error title; only the message and retry flag vary,
            // and disabled keeps its default of false.
            return ErrorViewModel(
                title = context.getString(R.string.error_generic_title),
                msg = msg,
                retryEnabled = retryEnabled
            )
        }

        /**
         * Creates a [ErrorViewModel] from a given text resource.
         * @param context the Context for resources
         * @param msg the message to display
         * @param retryEnabled value for parameter [ErrorViewModel.retryEnabled]
         * @return the created instance of [ErrorViewModel]
         */
        fun create(
            context: Context,
            @StringRes msg: Int,
            retryEnabled: Boolean = false
        ): ErrorViewModel {
            // Resolves the resource once and delegates, so both overloads build the model the same
            // way.
            return create(context, context.getString(msg), retryEnabled)
        }
    }
}
