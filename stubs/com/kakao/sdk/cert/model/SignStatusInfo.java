// Stand-in for the Kakao SDK, which no registry serves: the status of a signing request.
package com.kakao.sdk.cert.model;

public class SignStatusInfo
{
	public final String status;

	public SignStatusInfo(String status)
	{
		this.status = status;
	}
}
