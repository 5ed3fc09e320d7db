// Stand-in for the Kakao SDK's cert manager, which no registry serves: sessions cached in
// memory (e) and persisted through an editor (c) under a key per certificate kind.
package com.kakao.sdk.cert.a;

import android.content.SharedPreferences;

import com.kakao.sdk.auth.model.CertType;
import com.kakao.sdk.cert.model.SessionInfo;

import java.util.HashMap;
import java.util.Map;

public final class b
{
	public final Map<String, SessionInfo> e = new HashMap<>();
	public final SharedPreferences.Editor c;

	public b(SharedPreferences preferences)
	{
		c = preferences.edit();
	}

	public String c(CertType type)
	{
		return "session_info_" + type.getValue();
	}
}
