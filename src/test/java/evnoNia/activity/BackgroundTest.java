/*
 * Checks two background paths against the server that AppTestCase starts: a GPS fix becoming an
 * address in DataManager, and the route distance read from a route answer. The first test does a
 * full new-user start through AppStart.home. It then uses AppStart.simulate for a fix that must
 * not replace the stored one, and AppStart.fix for one that must.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URL;

import evnoNia.activity.http.TaskManagerTmap;
import evnoNia.activity.manager.DataManager;
import evnoNia.activity.service.TmapDistance;
import standin.StandInServer;

/**
 * A location fix becomes an address; the route distance is read from the route
 * answer.
 */
public class BackgroundTest extends AppTestCase
{
	@Test
	public void aFixBecomesAnAddressAndACloserFixIsNotLookedUpAgain()
	{
		AppStart.home("01012345678", 35.180208, 128.107782);
		DataManager data = DataManager.getInstance();
		assertEquals("경상남도 진주시 상대동 284", data.Locate.itemLocate.getText());
		assertEquals("진주시", data.m_region_2depth_name);

		// 5 m on: under UPDATE_DISTANCE, the stored fix stays
		android.location.Location first = data.Locate.itemLocate.getLocation();
		// Unlike fix, simulate does not wait for an address lookup, so the identity check below
		// shows the stored Location object was left in place.
		AppStart.simulate(35.180253, 128.107782);
		assertTrue(first == data.Locate.itemLocate.getLocation());

		AppStart.fix(35.150964, 128.118395);
		TestSupport.await(() -> data.Locate.itemLocate.getText().contains("가좌동 1771"));
	}

	@Test
	public void theRouteDistanceIsReadFromTheRouteAnswer() throws Exception
	{
		URL route = new URL(m_server.address() + "/tmap/routes?version=1&startX=128.107782&startY=35.180208&endX=128.118395&endY=35.150964");
		int meters = new TaskManagerTmap().execute(route).get().getDistance();
		// The expected value is the server's own meters result for the same two points, cut to
		// int.
		assertEquals((int) StandInServer.meters(128.107782, 35.180208, 128.118395, 35.150964), meters);

		// A page that is not a route answer gives null.
		assertNull(new TmapDistance().getDistance(new URL(m_server.address() + "/agree/clause.html")));
	}
}
