/*
 * Wraps one private SharedPreferences file in RxJava types so callers can chain reads and writes.
 * Most loads and all stores run inside fromCallable, so preference access happens on subscription.
 * inStore and loadBoolean instead read as soon as they are called. Writes use commit(), which
 * blocks until written, and store methods emit the given value whatever commit returns.
 */
package de.elnovel.parken.handyparken.main.storage.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@SuppressLint("ApplySharedPref")
class LocalStorageGateway(private val context: Context) {
    private var cachedPrefs: SharedPreferences? = null

    /**
     * Opened on first use and reused by every later call.
     */
    fun getPrefs(): SharedPreferences {
        if (cachedPrefs == null) {
            cachedPrefs =
                context.getSharedPreferences("LocalStorageGateway", Context.MODE_PRIVATE)
        }
        return cachedPrefs!!
    }

    /**
     * Single.just evaluates its argument immediately, so the result reflects the file when this
     * method is called, not when subscribed.
     */
    fun inStore(key: String): Single<Boolean> {
        return Single.just(getPrefs().contains(key))
    }

    fun loadBoolean(key: String, defaultValue: Boolean = false): Single<Boolean> {
        return Single.just(getPrefs().getBoolean(key, defaultValue))
    }

    fun loadInt(key: String, defaultValue: Int = 0): Single<Int> {
        return Single.fromCallable { getPrefs().getInt(key, defaultValue) }
    }

    fun loadLong(key: String, defaultValue: Long = 0): Single<Long> {
        return Single.fromCallable { getPrefs().getLong(key, defaultValue) }
    }

    fun loadString(key: String, defaultValue: String = ""): Single<String> {
        // Emits defaultValue when the key is absent. If a non-String value is stored at the key,
        // getString throws ClassCastException, which fails the Single.
        return Single.fromCallable { getPrefs().getString(key, defaultValue) }
    }

    fun remove(key: String): Completable {
        return Completable.fromCallable { getPrefs().edit().remove(key).commit() }
    }

    /**
     * Takes matching keys from a snapshot of all entries, then removes and commits each one in a
     * separate edit. With no matches it completes without writing.
     */
    fun removeAllPrefixed(prefix: String): Completable {
        return Completable.fromCallable {
            getPrefs().all
                .filterKeys { it.startsWith(prefix) }
                .keys
                .forEach {
                    getPrefs().edit().remove(it).commit()
                }
        }
    }

    fun storeBoolean(key: String, value: Boolean): Single<Boolean> {
        return Single.fromCallable {
            getPrefs().edit().putBoolean(key, value).commit()
            value
        }
    }

    fun storeInt(key: String, value: Int): Single<Int> {
        return Single.fromCallable {
            getPrefs().edit().putInt(key, value).commit()
            value
        }
    }

    fun storeLong(key: String, value: Long): Single<Long> {
        return Single.fromCallable {
            getPrefs().edit().putLong(key, value).commit()
            value
        }
    }

    fun storeString(key: String, value: String): Single<String> {
        return Single.fromCallable {
            getPrefs().edit().putString(key, value).commit()
            value
        }
    }

    companion object {
        const val INAPP_RATING_STARS_KEY = "inApp_rating_stars"
        const val INAPP_RATING_VERSION_KEY = "inApp_rating_version"
        const val TEASE_REMINDER_KEY = "never_tease_reminder"
    }

}
