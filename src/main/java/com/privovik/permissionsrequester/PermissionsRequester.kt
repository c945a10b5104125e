/*
 * Requests Android runtime permissions as an RxJava Observable<Boolean>. The Observable emits true
 * when nothing is missing, and otherwise emits the outcome of the request. Handler narrows the
 * input to the permissions not yet granted. ActivityHandler asks for those through a headless
 * fragment, which it finds by tag or adds to the activity, and gives the fragment the emitter
 * before the request is made. ExplainedActivityHandler first shows a dialog built from four
 * resource ids and requests only on the positive button. All requests share the companion object's
 * single request code.
 */
package com.privovik.permissionsrequester

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import io.reactivex.Observable

class PermissionsRequester {

    fun createHandler(activity: Activity): ActivityHandler = ActivityHandler(activity)

    open class Handler(
            private val context: Context
    ) {

        fun isNotGranted(context: Context, permission: String): Boolean {
            // Below API 23 this is always false, so missingPermissions returns an empty array and
            // callers get true at once.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        }

        // Keeps the input order, and duplicates in the input stay duplicated.
        open fun missingPermissions(permissions: Array<String>): Array<String> = permissions.filter { isNotGranted(context, it) }.toTypedArray()
    }

    open class ContextHandler(
            context: Context
    ): Handler(context)

    open class ActivityHandler(
            val activity: Activity
    ) : Handler(activity) {

        /**
         * Tag for the fragment. It is the runtime class's simple name, so a subclass looks up a
         * different fragment than ActivityHandler does.
         */
        private val tag: String = javaClass.simpleName

        open fun requestPermissions(permissions: Array<String>): Observable<Boolean> {
            val missing = missingPermissions(permissions)
            return if (missing.isEmpty())
                Observable.just(true)
            else
                Observable.create<Boolean> {
                    // Runs on each subscription, so every subscriber starts its own request and
                    // replaces the emitter stored on the shared fragment.
                    val fragment = obtainFragment(activity)
                    fragment.withEmitter(it).requestPermissions2(missing, getRequestCode())
                }
        }

        fun obtainFragment(activity: Activity): PermissionsRequesterFragment {
            val fragmentManager = activity.fragmentManager
            var fragment: Fragment? = fragmentManager.findFragmentByTag(tag)

            if (fragment != null) {
                return fragment as PermissionsRequesterFragment
            }

            fragment = PermissionsRequesterFragment()
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
            // Performs the add at once, so the fragment is attached before requestPermissions2 is
            // called on it.
            fragmentManager.executePendingTransactions()
            return fragment
        }
    }

    open class ExplainedActivityHandler protected constructor(
            activity: Activity,
            titleResId: Int,
            messageResId: Int,
            positiveResId: Int,
            negativeResId: Int
    ) : ActivityHandler(activity) {

        private var titleResId: Int = titleResId

        private var messageResId: Int = messageResId

        private var positiveResId: Int = positiveResId

        private var negativeResId: Int = negativeResId

        fun getTitleResId(): Int = titleResId

        fun getMessageResId(): Int = messageResId

        fun getPositiveResId(): Int = positiveResId

        fun getNegativeResId(): Int = negativeResId

        public override fun requestPermissions(permissions: Array<String>): Observable<Boolean> {
            val missing = missingPermissions(permissions)
            if (missing.isEmpty()) return Observable.just(true)
            return Observable.create<Boolean> {
                AlertDialog.Builder(activity)
                        .setTitle(getTitleResId())
                        .setMessage(getMessageResId())
                        .setPositiveButton(getPositiveResId(), { di, i ->
                            di.dismiss()
                            // Here `it` is the Observable.create emitter, because this listener
                            // names its own parameters di and i.
                            obtainFragment(activity).withEmitter(it).requestPermissions2(missing, getRequestCode())
                        })
                        .setNegativeButton(getNegativeResId(), DenyClickListener(it))
                        .create()
                        .show()
            }
        }
    }

    companion object {
        /**
         * The fragment ignores any result whose code differs from this one.
         */
        private val requestCode = 42

        fun getRequestCode() = requestCode
    }
}
