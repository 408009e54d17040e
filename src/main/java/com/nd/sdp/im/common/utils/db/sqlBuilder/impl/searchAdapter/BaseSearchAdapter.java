package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps keys such as method names to column names, and holds a value converter per key.
 */
public class BaseSearchAdapter extends AbstractFactory<Object, String>
		implements ISearchAdapter {
	private final String mTableName;
	private Object mHelper;
	private final Map<Object, IValueConverter> mConverterMap;
	private final ConcurrentHashMap<String, Object> mMethodValueMap;

	BaseSearchAdapter(String tableName) {
		mConverterMap = new HashMap<Object, IValueConverter>();
		mMethodValueMap = new ConcurrentHashMap<String, Object>();
		mTableName = tableName;
	}

	@Override
	public String findColumnName(Object column) {
		String column1 = get(column);
		// A key with no mapping falls back to its toString. A null column throws
		// NullPointerException here.
		return (column1 == null) ? column.toString() : column1;
	}

	@Override
	public String getTableName() {
		return mTableName;
	}

	/**
	 * Add a new convertor into the conversion map
	 * 
	 * @param key
	 *            the key to match the conversion
	 * @param convertor
	 *            the convertor which used to DO the conversion
	 */
	public void addConverter(Object key, IValueConverter convertor) {
		// A null key is ignored. A null convertor is stored, and lookups treat it as no converter.
		if(key == null) {
			return;
		}
		
		mConverterMap.put(key, convertor);
	}

	/**
	 * Get a value converter according to the key
	 * 
	 * @param column
	 *            the key of a value converter
	 * @return the converter which registered by the given key
	 */
	public IValueConverter getConverter(Object column) {
		return mConverterMap.get(column);
	}

	@Override
	public Object convertValue(Object column, Object value) {
		IValueConverter converter = mConverterMap.get(column);
		if (converter == null) {
			return value;
		}
		
		if (value == null) {
			// Null is always handed to the converter, whatever its declared type.
			return converter.convert(null);
		}

		converter.getClass().getInterfaces();
		// The value is converted only when its runtime class equals the first type argument
		// declared directly on the converter's class. The generic superclass is checked first,
		// then the generic interfaces. For example, a converter declared for Long converts a Long,
		// but an Integer comes back unchanged.
		Type sType = converter.getClass().getGenericSuperclass();
		if (sType instanceof ParameterizedType) {
			ParameterizedType pt = ((ParameterizedType) sType);
			if (value.getClass() == pt.getActualTypeArguments()[0]) {
				return converter.convert(value);
			}
		}

		Type t[] = converter.getClass().getGenericInterfaces();
		if (t != null && t.length > 0) {
			for (Type sType2 : t) {
				if (sType2 instanceof ParameterizedType) {
					ParameterizedType pt = ((ParameterizedType) sType2);
					if (value.getClass() == pt.getActualTypeArguments()[0]) {
						return converter.convert(value);
					}
				}
			}
		}

		// No declared type matched, so the value is returned unconverted.
		return value;
	}

	/**
	 * Get the delegate instance which invoke the matcher
	 * 
	 * @return the delegate instance which invoke the matcher
	 */
	public Object getHelper() {
		return mHelper;
	}

	/**
	 * Set an delegate instance which invoke the matcher
	 * 
	 * @param helper
	 *            the delegate instance which will be set
	 */
	public void setHelper(Object helper) {
		mHelper = helper;
	}

	/**
	 * Get a real value according to the method name
	 */
	public Object getMockedMethodValue(String methodName) {
		// Returns null when nothing was added for this method name.
		return mMethodValueMap.get(methodName);
	}
	
	public Object addMockedMethodValue(String methodName, Object value) {
		// The first value for a name wins. Returns the value already present, or null if this one
		// was added.
		return mMethodValueMap.putIfAbsent(methodName, value);
	}
}
