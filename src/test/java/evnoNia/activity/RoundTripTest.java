/*
 * Starts a local HTTP server that answers any path with a body chosen by the test and records each
 * request, then builds ActivityNotice under Robolectric and waits until the answer shows up in its
 * list or as an error dialog. The server's address goes into the evnoNia.server system property
 * while a test runs.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import evnoNia.activity.manager.DataManager;

/**
 * A screen's request goes through HttpManager and TaskManager to a server, and its answer
 * through ReceiveManager and DataManager back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundTripTest
{
	private HttpServer m_server;
	private String m_body;
	private final List<String> m_queries = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		TestSupport.resetApp();
		TestSupport.login();
		// Port 0 lets the system pick a free port; the property below uses the bound one.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", exchange -> {
			m_queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			byte[] body = m_body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		m_server.start();
		System.setProperty("evnoNia.server", "http://127.0.0.1:" + m_server.getAddress().getPort());
	}

	@After
	public void tearDown()
	{
		m_server.stop(0);
		System.clearProperty("evnoNia.server");
	}

	@Test
	public void theAnswerFillsDataManagerAndReachesTheScreen()
	{
		m_body = "[{\"nid\":1,\"title\":\"휴무 안내\",\"content\":\"설 연휴\",\"wdate\":\"2026-12-01\"}]";
		ActivityNotice screen = Robolectric.buildActivity(ActivityNotice.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_notice);

		// The answer arrives on another thread, so await keeps running the main looper until the
		// list holds the single notice.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);

		// CoID 1 and CustomerID 7 are the values TestSupport.login() set.
		assertEquals("/jjc/?proc=ie_NewApp_NoticeListGet&_CoID=1&_CustomerID=7", m_queries.get(0));
		assertEquals(1, DataManager.getInstance().m_obj_notice_list.getList().size());
	}

	@Test
	public void anErrorBodyReachesTheScreenAsException()
	{
		m_body = "<html>error</html>";
		Robolectric.buildActivity(ActivityNotice.class).setup();

		// A body that is not JSON must end in a dialog whose message mentions 서버.
		TestSupport.await(() -> TestSupport.dialogText(R.id.tv_dlg_msg).contains("서버"));
	}
}
