// Stand-in for the Kakao SDK, which no registry serves: JSON of an object's fields.
package com.kakao.sdk.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class KakaoJson
{
	public static final KakaoJson INSTANCE = new KakaoJson();

	public String toJson(Object value)
	{
		JSONObject json = new JSONObject();
		try
		{
			for (Field field : value.getClass().getFields())
				if (!Modifier.isStatic(field.getModifiers()))
					json.put(field.getName(), field.get(value));
		}
		catch (JSONException | IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
