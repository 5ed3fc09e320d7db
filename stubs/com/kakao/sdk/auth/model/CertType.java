// Stand-in for the Kakao SDK, which no registry serves: the certificate kinds.
package com.kakao.sdk.auth.model;

public enum CertType
{
	K2100("K2100"), K2220("K2220"), K3220("K3220");

	private final String m_value;

	CertType(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}
}
