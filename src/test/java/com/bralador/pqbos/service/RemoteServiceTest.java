/*
 * Runs DataService, LoginService, MobileService and PortalService over HTTP against one
 * AppServerStub shared by every test. Separate checks use sockets that never answer and a small
 * HttpServer that answers with junk. setUp points DataService at the shared port before each test,
 * and each test uses its own key in the second argument, U1 to U6. Calls pass false as the last
 * argument, where the local tests pass true. Failures are told apart by exception type:
 * PQRemoteException for server errors, refused connections and timeouts, and
 * PQDataServiceException when no usable answer is read.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.*;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServerStub;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
	private static final String URL = "http://127.0.0.1/";
	/**
	 * Started once for the whole class on a free port (port 0) and stopped after the last test, so
	 * every test talks to the same running server.
	 */
	private static AppServerStub s_objServer;
	private static int s_nPort;
	private HttpSSLClient m_objClient;

	@BeforeClass
	public static void startServer() throws Exception {
		s_objServer = AppServerStub.start(0);
		s_nPort = s_objServer.getPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_objServer.stop();
	}

	@Before
	public void setUp() {
		// Each test gets a new client. DataService is set up again through a static call, so a
		// test that points it elsewhere does not affect the next one.
		m_objClient = new HttpSSLClient(s_nPort, s_nPort);
		DataService.initDataService(m_objClient, URL + "DataService.do?", s_nPort, s_nPort, false);
	}

	@Test
	public void loginChecksPasswordAndNeedsServer() throws Exception {
		LoginService objLogin = new LoginService(m_objClient, "P1", URL);
		assertTrue(objLogin.executeLogin("admin", "1234", "P1", "10000", ""));
		assertFalse(objLogin.executeLogin("admin", "bad", "P1", "10000", ""));
		// After a failed login, the server's reason is left in UserInfo.
		assertEquals("Invalid password", UserInfo.getLoginResult());

		int nFreePort;
		// Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
		// the login below cannot connect.
		try (ServerSocket objSocket = new ServerSocket(0)) {
			nFreePort = objSocket.getLocalPort();
		}
		try {
			new LoginService(new HttpSSLClient(nFreePort, nFreePort), "P1", URL).executeLogin("admin", "1234", "P1", "", "");
			fail();
		} catch (PQRemoteException e) {
			// no server answers
		}
	}

	@Test
	public void listsDepartmentsAndOpensAndClosesModel() throws Exception {
		MobileService objMobile = new MobileService(m_objClient, "P1", URL, s_nPort);
		JBinDataTable dtDep = objMobile.getDepList();
		assertEquals(2, dtDep.rowCount);
		// Row 0 is Head Office with code 10000. Its third column packs several comma-separated
		// fields into one string.
		assertArrayEquals(new Object[] { "10000", "Head Office", "0,TOP_COMM,1,M10000" }, dtDep.rowData[0]);

		String strUID = objMobile.executeModelInit("book.pqm");
		assertFalse(strUID.isEmpty());
		// The UID returned by executeModelInit is posted back through PortalService. The test only
		// requires that neither call throws.
		new PortalService(m_objClient, "P1", URL, s_nPort).executePost(strUID);
	}

	@Test
	public void readsRowsBlobsAndProcedure() throws Exception {
		assertEquals("Head Office", DataService.executeOpenScalarX("SELECT S02 FROM TOP_COMM.dbo.TOP_DEP WHERE S01='10000'", "U1", 0, "M", false));
		// On the remote path QTY comes back as an Integer (20), not as a Long as in the local
		// test.
		assertArrayEquals(new Object[] { "pear", 20 }, DataService.executeOpenRowX("SELECT NAME, QTY FROM TEST_ITEM WHERE ID = 2", "U1", 0, "M", false));
		JBinDataTable dtItems = DataService.executeOpenX("SELECT NAME FROM TEST_ITEM WHERE ID <= 3", "U1", 0, "M", false);
		assertEquals(3, dtItems.rowCount);
		assertEquals("NAME", dtItems.columnName[0]);

		DataService.executeBlob(new byte[] { 1, 2, 3 }, "IMG", "TEST_ITEM", "ID = 1", "U1", 0, "M", false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) DataService.executeOpenBlob("SELECT IMG FROM TEST_ITEM WHERE ID = 1", "U1", 0, "M", false));

		// The running server must give a non-empty answer to the session request.
		assertFalse(DataService.testSessionRequest().isEmpty());
	}

	@Test
	public void writesKeysAndTransactions() throws Exception {
		// The ID comes from the server, so the key is checked against a query instead of a fixed
		// number.
		String strKey = DataService.executeKeySQL("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('fig', 1)", "U2", 0, "M", "", false, false);
		assertEquals(strKey, DataService.executeOpenScalarX("SELECT ID FROM TEST_ITEM WHERE NAME = 'fig'", "U2", 0, "M", false));
		DataService.executeSQL("UPDATE TEST_ITEM SET QTY = 5 WHERE NAME = 'fig'", "U2", 0, "M", false);
		try {
			// The failing second statement undoes the first here too, so QTY stays 5. On this path
			// the error is a PQRemoteException.
			DataService.executeTranSQL(new String[] { "UPDATE TEST_ITEM SET QTY = 6 WHERE NAME = 'fig'", "UPDATE NO_TABLE SET X = 1" }, "U2", 0, "M", false);
			fail();
		} catch (PQRemoteException e) {
			assertEquals("5", DataService.executeOpenScalarX("SELECT QTY FROM TEST_ITEM WHERE NAME = 'fig'", "U2", 0, "M", false));
		}
		DataService.executeTranSQL(new String[] { "UPDATE TEST_ITEM SET QTY = 7 WHERE NAME = 'fig'" }, "U2", 0, "M", false);
		assertEquals("7", DataService.executeOpenScalarX("SELECT QTY FROM TEST_ITEM WHERE NAME = 'fig'", "U2", 0, "M", false));
	}

	@Test
	public void transactionRollbackAndCommit() throws Exception {
		String strCount = "SELECT COUNT(*) FROM TEST_ITEM WHERE NAME = 'kiwi'";
		DataService.executeTransactionBegin("", "U3", 0, "M", false);
		DataService.executeSQL("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('kiwi', 1)", "U3", 0, "M", false);
		// Inside the open transaction, the same key already sees its own insert. The rollback then
		// removes it.
		assertEquals("1", DataService.executeOpenScalarX(strCount, "U3", 0, "M", false));
		DataService.executeTransactionRollback("", "U3", false, 0);
		DataService.executeTransactionFinally("", "U3", 0, "M", false);
		assertEquals("0", DataService.executeOpenScalarX(strCount, "U3", 0, "M", false));

		DataService.executeTransactionBegin("", "U3", 0, "M", false);
		DataService.executeSQL("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('kiwi', 1)", "U3", 0, "M", false);
		DataService.executeTransactionCommit("", "U3", false, 0);
		DataService.executeTransactionFinally("", "U3", 0, "M", false);
		assertEquals("1", DataService.executeOpenScalarX(strCount, "U3", 0, "M", false));

		assertTrue(DataService.executeGetCanTransaction("U3", false));
		// Setting the flag to false is read back as false at once.
		DataService.executeSetCanTransaction("U3", false);
		assertFalse(DataService.executeGetCanTransaction("U3", false));
	}

	@Test
	public void cursorPages() throws Exception {
		CursorHandler objHandler = new CursorHandler();
		String strSQL = "SELECT NAME FROM TEST_ITEM WHERE ID <= 3 ORDER BY ID";
		// The first call fetches two of the three rows. The next call on the same handler and
		// cursor name returns the last one, plum.
		JCursorDBTable dtPage = DataService.executeCusor(strSQL, objHandler, "C", 0, 2, 0, "M", "U4", false);
		assertEquals(2, dtPage.TABLE.rowCount);
		dtPage = DataService.executeCusor(strSQL, objHandler, "C", 1, 0, 0, "M", "U4", false);
		assertArrayEquals(new Object[] { "plum" }, dtPage.TABLE.rowData[0]);
		assertEquals(1, dtPage.TABLE.rowCount);
	}

	@Test
	public void serverSqlErrorIsRemoteException() throws Exception {
		try {
			DataService.executeOpenX("SELECT * FROM NO_TABLE", "U5", 0, "M", false);
			fail();
		} catch (PQRemoteException e) {
			assertTrue(e.getMessage().contains("NO_TABLE"));
		}
	}

	@Test
	public void noAnswerFromDownOrGarbageServerIsNoResult() throws Exception {
		int nFreePort;
		try (ServerSocket objSocket = new ServerSocket(0)) {
			nFreePort = objSocket.getLocalPort();
		}
		HttpServer objGarbage = HttpServer.create(new InetSocketAddress(0), 0);
		// Answers every path with status 200 and the four bytes "oops", a body that is not a
		// DataService reply.
		objGarbage.createContext("/", x -> {
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write("oops".getBytes());
			x.close();
		});
		objGarbage.start();
		try {
			// Both ports must end in PQDataServiceException. The free port never answers, and the
			// junk server's body cannot be read as a result.
			for (int nPort : new int[] { nFreePort, objGarbage.getAddress().getPort() }) {
				DataService.initDataService(m_objClient, URL + "DataService.do?", nPort, nPort, false);
				try {
					DataService.executeOpenScalarX("SELECT 1", "U6", 0, "M", false);
					fail();
				} catch (PQDataServiceException e) {
					// no answer read: no result
				}
			}
		} finally {
			objGarbage.stop(0);
		}
	}

	@Test
	public void httpPostReturnsBody() {
		// Posts straight to the shared server's getKey service. The body must parse as a positive
		// integer; a non-number would throw NumberFormatException.
		String strBody = HttpLib.executeHttpPost("http://127.0.0.1:" + s_nPort + "/Login.do?ServiceName=getKey", "x=1");
		assertTrue(Integer.parseInt(strBody) > 0);
	}

	@Test
	public void loginTimesOutWhenTheServerNeverAnswers() throws Exception {
		// the connection is taken but never answered: the read times out
		try (ServerSocket objSocket = new ServerSocket(0)) {
			final LoginService objLogin = new LoginService(new HttpSSLClient(objSocket.getLocalPort(), objSocket.getLocalPort()), "P1", URL);
			// The login runs on its own thread so the wait can be capped at 20 seconds. The
			// login's own read timeout must end it first; a TimeoutException from get is not
			// caught and would fail the test.
			FutureTask<Boolean> objTask = new FutureTask<Boolean>(() -> objLogin.executeLogin("admin", "1234", "P1", "", ""));
			new Thread(objTask).start();
			objTask.get(20, TimeUnit.SECONDS);
			fail();
		} catch (ExecutionException e) {
			// The exception thrown inside the task arrives as the cause of an ExecutionException.
			assertTrue(e.getCause() instanceof PQRemoteException);
		}
	}
}
