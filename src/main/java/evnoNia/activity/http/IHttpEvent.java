/*
 * Callback contract for response events; mHttp gives implementers the shared HttpManager.
 */
package evnoNia.activity.http;

import android.os.Message;

/**
 * 콜백함수 정의
 */
public interface IHttpEvent 
{
	public final HttpManager mHttp = HttpManager.getInstance();
	public void onReceiveEvent(Message msg, Procedure proc);
}
