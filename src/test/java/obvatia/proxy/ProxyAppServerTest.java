/*
 * Checks that the proxy app server logs a user in and exposes that user's session settings. It
 * also checks that manager calls leave the thread's current session as it was before the call. A
 * cluster record is created, loaded and deleted through the access manager, and a load after the
 * delete is expected to throw.
 */
package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProxyAppServerTest
{
	/**
	 * Main.start runs once for the whole class, before the test.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		Main.start();
	}

	@Test
	void managerCallsRunInTheLoggedInUsersSession() throws Exception
	{
		ProxyAppServer proxy = ProxyAppServer.getInstance();
		assertFalse(proxy.login("ADMIN", "wrong"));
		assertTrue(proxy.login("admin", "admin"));
		assertEquals("P1", proxy.getSession().getCurrentBusinessUnit().getPlant().getCode());
		assertEquals("EN", proxy.getSession().getCurrentLanguage().getCode());

		// Captured so the test can check that the proxy puts the thread's own session back after a
		// manager call.
		Session before = AppServer.getCurrentSession();
		IApplicationAccessMgr mgr = proxy.getApplicationAccessMgr();
		AppServerCluster cluster = new AppServerCluster();
		cluster.setCode("PROXY1");
		cluster.setDescription("made through the proxy");
		long id = mgr.genericCreate(cluster);
		// the row carries the logged-in user, stamped from the session bound for the call
		AppServerCluster loaded = mgr.genericLoad(id, AppServerCluster.class);
		assertEquals(proxy.getCurrentSysUserID(), loaded.getSystemUserID());
		assertEquals("made through the proxy", loaded.getDescription());
		assertEquals(before, AppServer.getCurrentSession());
		// The proxy's session is expected not to be left behind as the thread's current one.
		assertNotSame(proxy.getSession(), AppServer.getCurrentSession());

		assertEquals("Administrator", proxy.getSysUserName(loaded.getSystemUserID()));
		assertTrue(proxy.getBooleanSettingValue("NEWSCHEDULINGMECHANISM"));
		mgr.genericDelete(id, AppServerCluster.class);
		// After the delete, the load is expected to throw rather than return a record.
		assertThrows(ServerArchipelException.class, () -> mgr.genericLoad(id, AppServerCluster.class));
	}
}
