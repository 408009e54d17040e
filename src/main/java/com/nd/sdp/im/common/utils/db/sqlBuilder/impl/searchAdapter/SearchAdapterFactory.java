package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.MatchColumn;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.TableName;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.annotations.ValueConverter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.converter.DefaultConverter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Singleton factory of {@link ISearchAdapter}
 */
public class SearchAdapterFactory
		extends AbstractFactory<Class, ISearchAdapter> {

	/**
	 * Get singleton instance of SearchAdapterFactory
	 *
	 * @return SearchAdapterFactory instance
	 */
	public static SearchAdapterFactory getInstance() {
		return InstanceHolder.mInstance;
	}

	private SearchAdapterFactory() {
	}

	/**
	 * Return the search adapter which maps to the given class
	 *
	 * This is special for interface implementation
	 *
	 * @param cls class of the entity, or interface of the implementation
	 * @return the search adapter
	 */
	public ISearchAdapter getAdapter(Class cls) {
		if (cls == null) {
			return null;
		}

		// Any registered key that is cls or a supertype of it matches. ConcurrentHashMap iteration
		// order is unspecified, so with overlapping keys either one may be returned.
		for (Map.Entry<Class, ISearchAdapter> entry : mMap.entrySet()) {
			if (entry.getKey().isAssignableFrom(cls)) {
				return entry.getValue();
			}
		}
		// On a miss, the adapter is built from annotations. The result is null when no type in the
		// hierarchy carries TableName.
		return generateFromClass(cls);
	}

	/**
	 * generate the search adapter based on the given class
	 *
	 * @param cls the class which used to generate the search adapter
	 * @return a search adapter generated from the given class
	 */
	private ISearchAdapter generateFromClass(Class cls) {
		// generate the list
		TableName annotation = (TableName) cls
				.getAnnotation(TableName.class);
		if (annotation != null) {
			BaseSearchAdapter matcher = new BaseSearchAdapter(annotation.value());
			// Only methods declared on this type are read, not inherited ones.
			Method[] methods = cls.getDeclaredMethods();
			for (Method m : methods) {

				// check the column name
				MatchColumn column = m.getAnnotation(MatchColumn.class);
				if (column != null) {
					// Method names are the keys. For overloads, the first registered mapping is
					// kept.
					matcher.register(m.getName(), column.value());
				}

				// check the converter
				ValueConverter converter = m
						.getAnnotation(ValueConverter.class);
				if (converter != null) {
					Class<? extends IValueConverter> ccls = converter.value();
					// DefaultConverter is skipped, so no converter is added for that method.
					if (ccls != DefaultConverter.class) {
						IValueConverter c = ConverterFactory.getInstance().get(ccls);
						matcher.addConverter(m.getName(), c);
					}
				}
			}

			// The adapter is cached under the annotated type, which may be an interface or a
			// superclass. Through isAssignableFrom, later subclasses then hit the cache.
			register(cls, matcher);
			return matcher;
		}

		/*
		 * Recursively find the annotation in the interface hierarchy
		 */
		Class[] interfaces = cls.getInterfaces();
		// Interfaces are searched depth-first before the superclass, and the first annotated type
		// wins.
		if (interfaces.length > 0) {
			for (Class interfaceClass : interfaces) {
				ISearchAdapter m = generateFromClass(interfaceClass);
				if (m != null) {
					return m;
				}
			}
		}

		Class superClass = cls.getSuperclass();
		if (superClass != null) {
			return generateFromClass(superClass);
		}

		// Reached at Object and at interfaces, whose getSuperclass is null.
		return null;
	}

	private static final class InstanceHolder {
		private static final SearchAdapterFactory mInstance = new SearchAdapterFactory();
	}
}
