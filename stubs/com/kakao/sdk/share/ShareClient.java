// Stand-in for the Kakao SDK, which no registry serves: shares a page to KakaoTalk when it is
// installed.
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;

import com.kakao.sdk.share.model.SharingResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareClient
{
	public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

	private static final ShareClient instance = new ShareClient();

	public static ShareClient getInstance()
	{
		return instance;
	}

	public boolean isKakaoTalkSharingAvailable(Context context)
	{
		return context.getPackageManager().getLaunchIntentForPackage(KAKAOTALK_PACKAGE) != null;
	}

	public void shareScrap(Context context, String url, Function2<? super SharingResult, ? super Throwable, Unit> callback)
	{
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(KAKAOTALK_PACKAGE)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
		// Answers at once with no server request and never an error, unlike the SDK.
		callback.invoke(new SharingResult(intent), null);
	}
}
