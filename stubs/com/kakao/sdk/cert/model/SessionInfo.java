// Stand-in for the Kakao SDK, which no registry serves: a signing session.
package com.kakao.sdk.cert.model;

public class SessionInfo
{
	public final String txId;
	public final long expiredAt;

	public SessionInfo(String txId, long expiredAt)
	{
		this.txId = txId;
		this.expiredAt = expiredAt;
	}
}
