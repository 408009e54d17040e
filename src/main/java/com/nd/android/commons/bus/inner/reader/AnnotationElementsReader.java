/*
 * Reads every element value of an annotation instance into a name-to-value map by reflection. It
 * goes through the annotation proxy's invocation handler: it reads the handler's private
 * "elements" array, then each entry's "name" field and its "validateValue" method. These
 * reflective handles are looked up once and kept in static fields. Every later call therefore
 * assumes the same handler and entry classes.
 */
package com.nd.android.commons.bus.inner.reader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class AnnotationElementsReader {

	/**
	 * 取得指定注解实例的全部值
	 * @return 返回包含所有属性名和对应值的 Map<String, Object> 实例. 
	 */
	public static HashMap<String, Object> getElements(Annotation ann) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		InvocationHandler invocationHandler;
		Object[] srcMemberVals;
		Object obj;
		Class<?> objCls;
		String memberName;
		Object validateValue;
		
		invocationHandler = Proxy.getInvocationHandler(ann);
		
		// The cached field comes from the first handler ever seen; a handler of another class
		// would not match it.
		if (elementsField == null) {
			elementsField = invocationHandler.getClass().getDeclaredField("elements");
			elementsField.setAccessible(true);
		}
			
		srcMemberVals = (Object[]) elementsField.get(invocationHandler);
		
		for (int i = 0; i < srcMemberVals.length; i ++) {
			obj = srcMemberVals[i];
			
			// The lookup uses the class of the first entry of the first call. An annotation with
			// no elements skips the loop and returns an empty map.
			if (nameField == null) {
				objCls = obj.getClass();
				nameField = objCls.getDeclaredField("name");
				nameField.setAccessible(true);
				validateValueMethod = objCls.getDeclaredMethod("validateValue");
				validateValueMethod.setAccessible(true);
			}
			
			memberName = (String) nameField.get(obj);
			validateValue = validateValueMethod.invoke(obj);
			
			// Element names are unique within one annotation, so no put overwrites another.
			map.put(memberName, validateValue);
			
		}
		
		return map;
	}
	
	private static Field elementsField;
	
	private static Field nameField;
	
	private static Method validateValueMethod;
	
}
