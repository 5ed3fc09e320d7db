// Stand-in for the Kakao SDK, which no registry serves: the callback an API answer is handed to.
package com.kakao.sdk.network;

public abstract class ApiCallback<T>
{
	public final boolean logging;

	/** Kotlin's default-argument constructor: mask bit 1 leaves logging at its default, false. */
	public ApiCallback(boolean logging, int mask, Object marker)
	{
		this.logging = (mask & 1) == 0 && logging;
	}

	public abstract void onComplete(T result, Throwable error);
}
