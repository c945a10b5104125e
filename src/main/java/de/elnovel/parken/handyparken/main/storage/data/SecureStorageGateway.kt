package de.elnovel.parken.handyparken.main.storage.data

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * This gateway is responsible for managing data from the secure storage. It provides
 * functions to store and retrieve strings. It adds the prefix "secure_storage_prefix_" to
 * all keys. It also adds an almost transparent encryption layer to the underlying
 * [LocalStorageGateway] and supports basic in memory caching.
 */
class SecureStorageGateway(
    private val localStorageGateway: LocalStorageGateway,
    private val aesEngine: AESEngine
) {
    companion object {
        const val SECURE_STORAGE_KEY_PREFIX = "secure_storage_prefix"
    }

    /**
     * Marks a cache miss; a cached value equal to this marker is also read again from storage.
     */
    private val defaultCacheEntry = "::default_cache_entry::"
    private val cache = mutableMapOf<String, String>()

    /**
     * Maps "token" to "secure_storage_prefix_token"; cache keys stay unprefixed.
     */
    private fun prefix(key: String): String {
        return "${SECURE_STORAGE_KEY_PREFIX}_$key"
    }

    private fun storeInCache(key: String, data: String): Single<String> {
        return Single.fromCallable {
            cache[key] = data
            data
        }
    }

    private fun loadInternal(key: String): Single<String> {
        return localStorageGateway
            .loadString(prefix(key))
            .flatMap { encrypted ->
                aesEngine.decrypt(encrypted)
            }
            .flatMap { data ->
                storeInCache(key, data)
            }
    }

    private fun removeFromCache(key: String): Completable {
        return Completable.fromCallable {
            cache.remove(key)
        }
    }

    private fun cacheEntry(key: String, useCache: Boolean): Single<String> {
        // Single.just evaluates this check when load() is called, not when the result is
        // subscribed.
        return Single.just(useCache && cache.containsKey(key) && cache[key] != null)
            .map {
                if (it) {
                    cache[key]!!
                } else {
                    defaultCacheEntry
                }
            }
    }

    private fun storageEntry(key: String, defaultValue: String): Single<String> {
        return localStorageGateway
            .inStore(prefix(key))
            .flatMap {
                if (it) {
                    loadInternal(key)
                } else {
                    // The default value is not cached, so later loads query storage again.
                    Single.just(defaultValue)
                }
            }
    }

    // store data inside of secure storage.
    fun store(key: String, data: String): Single<String> {
        // The cache is updated only after the encrypted value is stored; a failed write leaves it
        // unchanged.
        return aesEngine.encrypt(data)
            .flatMap { encrypted ->
                localStorageGateway.storeString(prefix(key), encrypted)
            }
            .flatMap {
                storeInCache(key, data)
            }
    }

    // Remove given key from storage and cache
    fun remove(key: String): Completable {
        // If removal from storage fails, the cached value stays and load() can still return it.
        return localStorageGateway
            .remove(prefix(key))
            .andThen(removeFromCache(key))
    }

    // Load data from storage. If it is available in cache load it from there.
    fun load(key: String, defaultValue: String = "", useCache: Boolean = true): Single<String> {
        return cacheEntry(key, useCache)
            .flatMap {
                if (it == defaultCacheEntry) {
                    storageEntry(key, defaultValue)
                } else {
                    Single.just(it)
                }
            }
    }

    // Load a copy of the current cache content
    fun cache(): HashMap<String, String> {
        // Returns a copy so callers cannot change the internal cache.
        return HashMap(cache)
    }

    // clear all entries from secure storage
    fun clearAll(): Completable {
        return localStorageGateway.removeAllPrefixed(SECURE_STORAGE_KEY_PREFIX)
            .andThen(Completable.fromAction { cache.clear() })
    }
}
