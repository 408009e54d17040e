/*
 * Static predicates that classify a reflected type. The primitive checks compare by identity and
 * also accept the wrapper class when orBoxed is true. Most reference checks use isAssignableFrom,
 * so subclasses and implementations match too. String and byte[] must match exactly. With a null
 * type, the identity checks return false, but isEnum and the isAssignableFrom checks throw
 * NullPointerException.
 */
package com.nd.android.commons.bus.inner.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TypeHelper
{
	/**
	 * Because the class is final, this constructor can only be called from this class or from code
	 * in the same package.
	 */
	protected TypeHelper()
	{

	}

	public static boolean isBoolean(Class<?> type, boolean orBoxed)
	{
		// For example, isBoolean(Boolean.class, false) is false, while isBoolean(Boolean.class,
		// true) is true. A boolean.class argument passes either way.
		return type == boolean.class || (orBoxed && type == Boolean.class);
	}

	public static boolean isInteger(Class<?> type, boolean orBoxed)
	{
		return type == int.class || (orBoxed && type == Integer.class);
	}

	public static boolean isLong(Class<?> type, boolean orBoxed)
	{
		return type == long.class || (orBoxed && type == Long.class);
	}

	public static boolean isFloat(Class<?> type, boolean orBoxed)
	{
		return type == float.class || (orBoxed && type == Float.class);
	}

	public static boolean isDouble(Class<?> type, boolean orBoxed)
	{
		return type == double.class || (orBoxed && type == Double.class);
	}

	public static boolean isByte(Class<?> type, boolean orBoxed)
	{
		return type == byte.class || (orBoxed && type == Byte.class);
	}

	public static boolean isShort(Class<?> type, boolean orBoxed)
	{
		return type == short.class || (orBoxed && type == Short.class);
	}

	public static boolean isCharacter(Class<?> type, boolean orBoxed)
	{
		return type == char.class || (orBoxed && type == Character.class);
	}

	public static boolean isString(Class<?> type)
	{
		return type == String.class;
	}

	public static boolean isEnum(Class<?> type)
	{
		// Class.isEnum is false for the anonymous class of an enum constant that has its own body,
		// so such a constant's getClass() does not count as an enum.
		return type.isEnum();
	}

	public static boolean isUUID(Class<?> type)
	{
		return UUID.class.isAssignableFrom(type);
	}

	public static boolean isUri(Class<?> type)
	{
		return Uri.class.isAssignableFrom(type);
	}

	public static boolean isDate(Class<?> type)
	{
		// Because this uses isAssignableFrom, subclasses such as java.sql.Timestamp also count as
		// dates.
		return Date.class.isAssignableFrom(type);
	}

	public static boolean isByteArray(Class<?> type)
	{
		// isArray also returns true for byte[]. A caller that tests both must test this one first
		// to tell byte arrays apart.
		return type == byte[].class;
	}

	public static boolean isArray(Class<?> type)
	{
		return type.isArray();
	}

	public static boolean isCollection(Class<?> type)
	{
		// Lists, sets and queues match here, but Map does not, because it does not extend
		// Collection.
		return Collection.class.isAssignableFrom(type);
	}

	public static boolean isBitmap(Class<?> type)
	{
		return Bitmap.class.isAssignableFrom(type);
	}

	public static boolean isDrawable(Class<?> type)
	{
		return Drawable.class.isAssignableFrom(type);
	}

	public static boolean isJSONObject(Class<?> type)
	{
		return JSONObject.class.isAssignableFrom(type);
	}

	public static boolean isJSONArray(Class<?> type)
	{
		return JSONArray.class.isAssignableFrom(type);
	}

	public static boolean isView(Class<?> type)
	{
		return View.class.isAssignableFrom(type);
	}

	public static boolean isPreference(Class<?> type)
	{
		return Preference.class.isAssignableFrom(type);
	}
}
