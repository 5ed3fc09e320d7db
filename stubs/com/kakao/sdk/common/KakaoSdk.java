// Stand-in for the Kakao SDK, which no registry serves: keeps the app key it is given.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk
{
	public static String appKey;

	public static void init(Context context, String key)
	{
		appKey = key;
	}
}
