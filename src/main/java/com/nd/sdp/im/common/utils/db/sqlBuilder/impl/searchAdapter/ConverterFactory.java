/*
 * Caches one value converter per converter class and creates each one lazily with its no-argument
 * constructor; the holder class builds the singleton on the first getInstance call.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

public class ConverterFactory extends
		AbstractFactory<Class<? extends IValueConverter>, IValueConverter> {
	private ConverterFactory() {
	}

	/**
	 * Get singleton instance of ConverterFactory
	 * 
	 * @return ConverterFactory instance
	 */
	public static ConverterFactory getInstance() {
		return InstanceHolder.mInstance;
	}

	@Override
	public IValueConverter get(Class<? extends IValueConverter> key) {
		IValueConverter converter = super.get(key);
		if (converter != null) {
			return converter;
		}

		converter = ReflectUtils.createNoArgumentInstanceFromClass(key);
		// register keeps the first instance if two threads race, but this call still returns the
		// instance it built itself.
		register(key, converter);
		return converter;
	}

	private static final class InstanceHolder {
		private static final ConverterFactory mInstance = new ConverterFactory();
	}
}
