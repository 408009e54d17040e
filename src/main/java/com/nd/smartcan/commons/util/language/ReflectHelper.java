/*
 * Thin wrappers over Java reflection that load classes, create instances, find public constructors
 * and methods, invoke methods and read generic type arguments. Each lookup catches its exceptions,
 * logs a warning where it logs at all, and returns null so callers test the result instead of
 * handling exceptions.
 */
package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射的助手类。
 *
 */
public final class ReflectHelper {
	private final static String TAG = "ReflectHelper";

	/**
	 * 获得类信息。
	 * 
	 * @param className
	 *            类名，包括包名。
	 * @return 返回定义类的信息。
	 */
	public static Class<?> getClass(String className) {
		Class<?> classz = null;
		try {
			classz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// 日志
			Logger.w(TAG, e.getMessage() + "");
		}

		return classz;
	}

	/**
	 * 通过类信息，获得实例化对象。调用类的无参生成实例。
	 * 
	 * @param classz
	 *            类信息。
	 * @return 实例化对象。
	 */
	public static Object getClassInstance(Class<?> classz) {
		Object obj = null;
		try {
			// newInstance needs an accessible no-argument constructor; abstract classes,
			// interfaces and constructor failures end in a logged warning and null.
			obj = classz.newInstance();
		} catch (Exception e) {
			// 日志
			Logger.w(TAG, e.getMessage() + "");
		}

		return obj;
	}

	/**
	 * 废弃方法。
	 * 废弃原因：修改方法名为 getClassInstance(),去除方法名的拼写错误。
	 */
	@Deprecated
	public static Object getClassIntance(Class<?> classz) {
		return getClassInstance(classz);
	}

	/**
	 * 通过类名，获得实例化对象。 调用类的无参生成实例。
	 * 
	 * @param classPath
	 *            类的绝对路径，包括包名。
	 * @return 实例化对象。
	 */
	public static Object getClassInstance(String classPath) {
		Object obj = null;
		Class<?> classz = null;
		try {
			classz = Class.forName(classPath);
			obj = classz.newInstance();
		} catch (InstantiationException e) { 
			Logger.w(TAG, e.getMessage() + "");
		} catch (IllegalAccessException e) { 
			Logger.w(TAG, e.getMessage() + "");
		} catch (Exception e) { 
			Logger.w(TAG, e.getMessage() + "");
		}

		return obj;
	}

	/**废弃方法。
	 * 废弃原因：修改方法名为 getClassInstance(),去除方法名的拼写错误。*/
	@Deprecated
	public static Object getClassIntance(String classPath) {
		return getClassInstance(classPath);
	}

	/**
	 * 通过类名，获得指定类的构造方法。
	 * 
	 * @param classPath
	 *            类的绝对路径，包括包名。
	 * @param parameterTypes
	 *            构造函数的参数类型
	 * @return 构造方法
	 */
	public static Constructor<?> getClassConstruct(String classPath,
			Class<?>... parameterTypes) {
		Constructor<?> constructor = null;
		Class<?> classz = null;
		try {
			classz = Class.forName(classPath);
			// getConstructor finds only public constructors whose parameter types match exactly.
			constructor = classz.getConstructor(parameterTypes);
		} catch (ClassNotFoundException e) { 
			Logger.w(TAG, e.getMessage() + "");
		} catch (NoSuchMethodException e) { 
			Logger.w(TAG, e.getMessage() + "");
		}

		return constructor;
	}

	/**
	 * 通过反射，获得指定类的指定方法。
	 * 
	 * @param classz
	 *            类信息。
	 * @param method
	 *            方法名。
	 * @param parameterTypes
	 *            参数的类型。
	 * @return 方法。
	 */
	public static Method getMethod(Class<?> classz, String method,
								   Class<?>... parameterTypes) {
		// Class.getMethod searches public methods, including inherited ones; a missing method
		// returns null without logging, and a RuntimeException such as the one from a null name is
		// also swallowed.
		try {
			Method methodObj = classz.getMethod(method, parameterTypes);

			return methodObj;
		} catch (NoSuchMethodException e) {

		} catch (RuntimeException e) {

		}

		return null;

	}

	/**
	 * 调用某个函数
	 * 
	 * @param method
	 *            调用的函数
	 * @param obj
	 *            调用者
	 * @param args
	 *            参数
	 * @return 反射调用的函数返回值，如果无返回值，则返回null
	 */
	public static Object invoke(Method method, Object obj, Object... args) {
		// Returns null both on failure and for void methods, so null alone does not tell them
		// apart; an exception thrown by the target itself arrives wrapped in
		// InvocationTargetException and is logged.
		try {
			Object result = method.invoke(obj, args);
			return result;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, e.getMessage() + "");
		} catch (InvocationTargetException e) {
			Logger.w(TAG, e.getMessage() + "");
		} catch (RuntimeException e) {
			Logger.w(TAG, e.getMessage() + "");
		}

		return null;
	}

	public static String getCurrentMethodName() {
		// Index 0 is this method's own frame, so index 1 names its caller.
		StackTraceElement[] traces = new Throwable().getStackTrace();
		String methodname = traces[1].getMethodName();

		return methodname;
	}

	/**
	 * 通过反射机制获取子类的泛型父类。
	 * 
	 * @param clazz
	 *            Class
	 * @return 泛型父类
	 * */
	public static Class getSuperClassGenericType(Class clazz) {
		return getSuperClassGenericType(clazz, 0);
	}

	/**
	 * 通过反射机制获取子类的泛型父类。
	 * @param clazz
	 *            Class
	 * @param index
	 *            泛型父类的索引
	 * @return 泛型父类
	 * */
	public static Class getSuperClassGenericType(Class clazz, int index)
			throws IndexOutOfBoundsException {

		// For class Foo extends Base<String, Integer>, index 1 returns Integer.class; a
		// non-generic superclass, an index out of range, or an argument that is not a plain class,
		// such as List<String>, returns Object.class.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			return Object.class;
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}

		return (Class) params[index];
	}
}
