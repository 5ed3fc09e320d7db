// Stand-in for the Kakao SDK, which no registry serves: the intent that shares to KakaoTalk.
package com.kakao.sdk.share.model;

import android.content.Intent;

public final class SharingResult
{
	private final Intent m_intent;

	public SharingResult(Intent intent)
	{
		m_intent = intent;
	}

	public Intent getIntent() { return m_intent; }
	public String getWarningMsg() { return "{}"; }
	public String getArgumentMsg() { return "{}"; }
}
