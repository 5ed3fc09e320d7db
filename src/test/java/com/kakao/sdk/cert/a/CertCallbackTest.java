/*
 * Robolectric tests of the callbacks d, e and c. Each test passes them a two-argument lambda that
 * records what it receives, calls onComplete, and then checks the lambda's input along with what b
 * and its SharedPreferences hold.
 */
package com.kakao.sdk.cert.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.sdk.cert.model.SessionInfo;
import com.kakao.sdk.cert.model.SignStatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertCallbackTest
{
	private final List<Object> m_results = new ArrayList<>();

	private SharedPreferences prefs()
	{
		// Each test opens the "cert" preferences of the Robolectric application, which start empty
		// in every test.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cert", Context.MODE_PRIVATE);
	}

	@Test
	public void sessionCallbacksCacheAndPersistANonNullSession()
	{
		SharedPreferences prefs = prefs();
		b manager = new b(prefs);
		SessionInfo session = new SessionInfo("tx-1", 60);

		// The same session goes through d and then e. The asserts expect it in b's field e under
		// the keys K2220 and K3220, and in the preferences as strings that contain its id, and
		// expect both lambdas to have run.
		new d(manager, (s, t) -> { m_results.add(s); return null; }).onComplete(session, null);
		new e(manager, (s, t) -> { m_results.add(s); return null; }).onComplete(session, null);

		assertSame(session, manager.e.get("K2220"));
		assertSame(session, manager.e.get("K3220"));
		assertTrue(prefs.getString("session_info_K2220", "").contains("tx-1"));
		assertTrue(prefs.getString("session_info_K3220", "").contains("tx-1"));
		assertEquals(2, m_results.size());
	}

	@Test
	public void aNullSessionIsHandedOnWithItsErrorAndNotCached()
	{
		SharedPreferences prefs = prefs();
		b manager = new b(prefs);
		Throwable error = new RuntimeException("cancel");
		List<Throwable> errors = new ArrayList<>();

		// A null session with an error should leave the map and the preferences empty while the
		// error still reaches each lambda; errors.get(1) is the one that went through e.
		new d(manager, (s, t) -> { errors.add(t); return null; }).onComplete(null, error);
		new e(manager, (s, t) -> { errors.add(t); return null; }).onComplete(null, error);

		assertTrue(manager.e.isEmpty());
		assertNull(prefs.getString("session_info_K2220", null));
		assertEquals(2, errors.size());
		assertSame(error, errors.get(1));
	}

	@Test
	public void statusCallbackHandsTheStatusOnUnchanged()
	{
		SignStatusInfo status = new SignStatusInfo("COMPLETED");
		new c((s, t) -> { m_results.add(s); return null; }).onComplete(status, null);
		assertSame(status, m_results.get(0));
	}
}
