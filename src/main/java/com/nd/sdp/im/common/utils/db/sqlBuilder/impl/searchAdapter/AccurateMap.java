package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map which compare the object reference when compare two objects in the same hashcode
 */
public class AccurateMap<KEY, VALUE> {

	/**
	 * store the data, if only one key matches, use the originate Object, otherwise use the ArrayList
	 */
	protected final Map<KEY, Object> mMap;

	public AccurateMap() {
		mMap = new ConcurrentHashMap<>();
	}

	/**
	 * Add a new item into the data map
	 *
	 * @param key the key which used to retrieve the item
	 * @param item item store in the map
	 * @return true if successfully added, else false
	 */
	@SuppressWarnings("unchecked")
	public boolean put(KEY key, VALUE item) {
		if (key == null || item == null) {
			return false;
		}

		// The first lookup uses equals and hashCode. Keys that are equal but distinct instances
		// then share one slot, which holds a list of ObjectMap entries.
		Object data = mMap.get(key);
		if (data == null) {
			mMap.put(key, item);
			return true;
		}

		if (data instanceof ArrayList) {
			for (ObjectMap o : ((List<ObjectMap>) data)) {
				// Entries inside a shared slot are told apart by reference, not by equals.
				if (o.key == key) {
					o.value = item;
					return true;
				}
			}

			ObjectMap dataValue = new ObjectMap(key, item);
			((ArrayList<ObjectMap>) data).add(dataValue);
			return true;
		}

		// A value is already stored under an equal key. If that key is the same instance it is
		// overwritten; otherwise both entries move into a list.
		for (Object o : mMap.keySet()) {
			if (o == key) {
				mMap.put(key, item);
				return true;
			}

			if (o.equals(key)) {
				ObjectMap valueMap1 = new ObjectMap(o, mMap.get(o));
				ObjectMap valueMap2 = new ObjectMap(key, item);
				mMap.remove(key);

				List<ObjectMap> dataList = new ArrayList<>();
				dataList.add(valueMap1);
				dataList.add(valueMap2);
				mMap.put(key, dataList);
				return true;
			}
		}

		return true;
	}

	/**
	 * Get the item by the given key
	 *
	 * @param key the key which used to get the item
	 * @return the object which stored by the given key
	 */
	@SuppressWarnings("unchecked")
	public VALUE get(KEY key) {
		if (key == null) {
			return null;
		}

		Object data = mMap.get(key);
		if (data == null) {
			return null;
		}

		if (data instanceof List) {
			for (ObjectMap o : (List<ObjectMap>) data) {
				// Only the identical key instance reaches its value. An equal but different
				// instance gets null.
				if (o.key == key) {
					return (VALUE) o.value;
				}
			}

			return null;
		}

		return (VALUE) data;
	}

	/**
	 * Clear all of the items
	 */
	public void clear() {
		mMap.clear();
	}

	/**
	 * The Class for distinguishing the accurate data
	 */
	private static final class ObjectMap {
		Object key;
		Object value;

		private ObjectMap(Object key, Object value) {
			this.key = key;
			this.value = value;
		}
	}
}
