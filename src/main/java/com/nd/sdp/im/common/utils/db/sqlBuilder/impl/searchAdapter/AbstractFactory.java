package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A abstract singleton factory in order to extend to searchAdapter and converter factory
 *
 * <p>KEY: the key of factory</p>
 * <p>VALUE: generate value</p>
 */
public abstract class AbstractFactory<KEY, VALUE> {
	/**
	 * A ConcurrentHashMap rejects null keys and values, which is why every method screens for null
	 * first.
	 */
	protected final Map<KEY, VALUE> mMap;

	public AbstractFactory() {
		mMap = new ConcurrentHashMap<>();
	}

	/**
	 * Register a new item into the factory
	 *
	 * @param key the key of the item
	 * @param item the value of the item
	 * @return true if successfully registered, else false if already registered
	 */
	public boolean register(KEY key, VALUE item) {
		if (key == null || item == null) {
			return false;
		}

		// An existing entry is kept. Use replace to overwrite it.
		return ((ConcurrentHashMap<KEY, VALUE>) mMap).putIfAbsent(key, item) == null;
	}

	/**
	 * Register a new item into the factory, and replace the old item if this key have been registered
	 *
	 * @param key the key of the item
	 * @param item the value of the item
	 * @return true if successfully registered, else false if the parameters are invalid
	 */
	public boolean replace(KEY key, VALUE item) {
		if (key == null || item == null) {
			return false;
		}

		// Only the put is needed to overwrite. The remove changes no result.
		mMap.remove(key);
		mMap.put(key, item);
		return true;
	}

	/**
	 * Remove the item from factory according to the given key
	 *
	 * @param key index of the item which will be removed
	 */
	public void remove(KEY key) {
		if (key == null) {
			return;
		}

		mMap.remove(key);
	}

	/**
	 * Retrive the corresponding item according to the given key
	 *
	 * @param key index of the item which will be returned
	 * @return the corresponding item
	 */
	public VALUE get(KEY key) {
		if (key == null) {
			return null;
		}

		return mMap.get(key);
	}

	public void clear() {
		mMap.clear();
	}

	public Collection<VALUE> values() {
		// Returns a live view backed by the map, so it reflects later registrations.
		return mMap.values();
	}

	public boolean contains(KEY key) {
		if (key == null) {
			return false;
		}

		return mMap.containsKey(key);
	}
}
