package evnoNia.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import evnoNia.activity.manager.DataManager;
import standin.StandInServer;

/**
 * A test of the app against the stand-in server, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	protected StandInServer m_server;

	@Before
	public void startServer() throws Exception
	{
		m_server = AppStart.server();
	}

	/** An order of the logged-in customer, sent to the server as ActivityOrder sends it. */
	protected StandInServer.Order placeOrder() throws Exception
	{
		try (InputStream in = new URL(m_server.address() + "/jjc/?proc=ie_NewApp_Customer_OrderSet8&CustomerID="
				+ DataManager.getInstance().m_obj_login.CustomerID + "&SMemo=%EC%A7%84%EC%A3%BC%EC%8B%9C%EC%B2%AD&_Cost=6000").openStream())
		{
			in.readAllBytes();
		}
		return m_server.orders().get(0);
	}

	@After
	public void stopServer()
	{
		m_server.stop();
		System.clearProperty("evnoNia.server");
	}
}
