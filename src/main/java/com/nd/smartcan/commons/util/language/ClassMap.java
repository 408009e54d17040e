/*
 * Calls a public, annotation-marked method on a class chosen at run time by a dotted path such as
 * "a.b.Foo.open". invokeMethod splits the path at its last dot and loads the class. It gets a
 * receiver from the class's static factory method or from its no-argument constructor, then
 * registers each public method carrying the given annotation type under its name plus parameter
 * simple names. These ClassInfo objects are cached per class path behind weak references, and one
 * ClassMap per process keeps the Context from the first getInstance call.
 */
package com.nd.smartcan.commons.util.language;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class ClassMap {

	/**
	 * Holds the receiver for one loaded class and its annotated methods; name plus parameter list
	 * selects one method, so overloads with different parameters can coexist.
	 */
	private class ClassInfo {
		Object instance = null;
		private HashMap<String, Method> methodMap = new HashMap<String, Method>();

		public Method getMethod(String methodName, Class<?>[] paramClasss) {
			return methodMap.get(this.getMethodKey(methodName, paramClasss));
		}

		public void addMethod(String methodName, Method method) {
			Class<?>[] params = method.getParameterTypes();

			methodMap.put(getMethodKey(methodName, params), method);
		}

		// 键格式：方法名,参数1简单类名,参数2简单类名...
		private String getMethodKey(String methodName, Class<?>[] params) {
			String key = methodName;

			for (Class<?> param : params) {
				key = key + "," + param.getSimpleName();
			}

			return key;
		}
	}

	private volatile static ClassMap mInstance = null;
	private Context mContext = null;
	private HashMap<String, WeakReference<ClassInfo>> mObjectMap = new HashMap<String, WeakReference<ClassInfo>>();

	public Object invokeMethod(String methodNamePath, JSONObject param, Class singleton) {
		return this.invokeMethod(methodNamePath, param, "getInstance", singleton);
	}

	/**
	 * Returns null for an empty path, a path without a dot past position zero, an unloadable class
	 * or no matching method; the lookup key is the name with Context, plus JSONObject when param
	 * is non-null, e.g. "open,Context,JSONObject".
	 */
	public Object invokeMethod(String methodNamePath, JSONObject param, String getInstance, Class singleton) {

		if (methodNamePath == null || methodNamePath.length() == 0) {
			return null;
		}

		String[] lst = new String[2];

		// For "a.b.Foo.open" the last dot gives caller "a.b.Foo" and action "open"; with no usable
		// dot both stay null and getClass below returns null.
		int len = methodNamePath.lastIndexOf(".");
		if (len > 0) {
			lst[0] = methodNamePath.substring(0, len);
			lst[1] = methodNamePath.substring(len + 1);
		}

		// 负责调用的类名路径.
		String callerPath = lst[0];
		// 回调函数.
		String actionName = lst[1];

		ClassInfo classInfo = this.getCachedClassInfo(callerPath);
		if (classInfo == null) {
			classInfo = new ClassInfo();

			Class<?> rClass = null;
			rClass = this.getClass(callerPath);
			if (rClass == null) {
				return null;
			}

			// invoke passes rClass as the receiver, which reflection ignores when the factory
			// method is static.
			Method method = ReflectHelper.getMethod(rClass, getInstance);
			classInfo.instance = null;
			if (method != null) {
				classInfo.instance = ReflectHelper.invoke(method, rClass);
			} else {
				classInfo.instance = this.getClassIntance(rClass);
			}

			Method[] rMethods = rClass.getMethods();
			for (Method rMethod : rMethods) {
				Annotation extension = rMethod.getAnnotation(singleton);

				if (extension != null) {
					classInfo.addMethod(rMethod.getName(), rMethod);
				}
			}

			// The map holds only a weak reference, so this ClassInfo may be reclaimed between
			// calls and rebuilt later.
			mObjectMap.put(callerPath, new WeakReference<ClassInfo>(classInfo));
		}

		Method pubMethod = null;
		if (param != null) {
			pubMethod = classInfo.getMethod(actionName, new Class<?>[]{Context.class, JSONObject.class});
		} else {
			pubMethod = classInfo.getMethod(actionName, new Class<?>[]{Context.class});
		}

		if (pubMethod == null) {
			return null;
		}

		if (param == null) {
			if (mContext != null) {
				return ReflectHelper.invoke(pubMethod, classInfo.instance, mContext);
			} else {
				return ReflectHelper.invoke(pubMethod, classInfo.instance);
			}
		}

		if (mContext != null) {
			return ReflectHelper.invoke(pubMethod, classInfo.instance, mContext, param);
		} else {
			return ReflectHelper.invoke(pubMethod, classInfo.instance, param);
		}
	}

	private ClassMap(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field builds one instance; later calls ignore their
	 * context argument.
	 */
	public static ClassMap getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ClassMap.class) {
				if (mInstance == null) {
					mInstance = new ClassMap(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * A cleared reference is removed here so that invokeMethod rebuilds and re-caches the class
	 * info.
	 */
	private ClassInfo getCachedClassInfo(String callerPath) {
		WeakReference<ClassInfo> weakRefObj = mObjectMap.get(callerPath);
		if (weakRefObj != null) {
			ClassInfo info = (ClassInfo) weakRefObj.get();
			if (info != null) {
				return info;
			}

			mObjectMap.remove(callerPath);
		}

		return null;
	}

	private Class<?> getClass(String callerPath) {
		Class<?> cls = null;
		if (callerPath == null) {
			return null;
		}
		try {
			cls = Class.forName(callerPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return cls;
	}

	private Object getClassIntance(Class<?> rClass) {
		Object obj = null;
		try {
			obj = rClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
