// Stand-in for the Kakao SDK, which no registry serves: the web page that shares a link.
package com.kakao.sdk.share;

import android.net.Uri;

public final class WebSharerClient
{
	private static final WebSharerClient instance = new WebSharerClient();

	public static WebSharerClient getInstance()
	{
		return instance;
	}

	public Uri makeScrapUrl(String url)
	{
		return Uri.parse("https://sharer.kakao.com/talk/friends/picker/shorturl").buildUpon()
				.appendQueryParameter("url", url).build();
	}
}
