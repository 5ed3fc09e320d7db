// Stand-in for the Kakao SDK, which no registry serves: opens a page in a browser.
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class KakaoCustomTabsClient
{
	public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

	public void openWithDefault(Context context, Uri uri)
	{
		open(context, uri);
	}

	public void open(Context context, Uri uri)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
