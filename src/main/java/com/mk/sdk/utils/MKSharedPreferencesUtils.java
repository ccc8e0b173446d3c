/*
 * Reads and writes single typed values in the private preferences file "loginInfo", picking the
 * typed getter or putter from the runtime class of the value passed in; String, Integer, Boolean,
 * Float and Long are handled.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储操作
 */
public class MKSharedPreferencesUtils {
	private static final String FILE_NAME = "loginInfo";
	
	/**
	 * @Description 获取 preferences 指定key存储值
	 * @param context   
	 * @param key       
	 * @param defaultObject   如果key没对应的值，默认值
	 * @return 
	 */
	public static Object getParam(Context context, String key, Object defaultObject)
	{
		// The default picks the getter, so it must be non-null and of the same type as the stored
		// value; passing "" for a key saved as a String reads it back with getString.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if ("String".equals(type))
		{
			return sharedPreferences.getString(key, (String)defaultObject);
		}
		else if ("Integer".equals(type))
		{
			return sharedPreferences.getInt(key, (Integer)defaultObject);
		}
		else if ("Boolean".equals(type))
		{
			return sharedPreferences.getBoolean(key, (Boolean)defaultObject);
		}
		else if ("Float".equals(type))
		{
			return sharedPreferences.getFloat(key, (Float)defaultObject);
		}
		else if ("Long".equals(type))
		{
			return sharedPreferences.getLong(key, (Long)defaultObject);
		}
		
		// Any other default type, such as Double, gives null without reading the file.
		return null;
	}
	
	/**
	 * @Description 保存 preferences 指定key的值
	 * @param context   上下文环境
	 * @param key       键
	 * @param object    相应的值
	 */
	public static void setParam(Context context, String key, Object object)
	{
		// An unsupported value type writes nothing, but the empty edit is still committed.
		String type = object.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		if ("String".equals(type))
		{
			editor.putString(key, (String) object);
		}
		else if ("Integer".equals(type))
		{
			editor.putInt(key, (Integer) object);
		}
		else if ("Boolean".equals(type))
		{
			editor.putBoolean(key, (Boolean) object);
		}
		else if ("Float".equals(type))
		{
			editor.putFloat(key, (Float) object);
		}
		else if ("Long".equals(type))
		{
			editor.putLong(key, (Long) object);
		}
		
		// commit writes to storage before returning, so the value is saved once this method ends.
		editor.commit();
	}
}
