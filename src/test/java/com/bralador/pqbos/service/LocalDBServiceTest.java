/*
 * Runs DataService's SQL calls against a LocalDBService on a SQLite file; every call here passes
 * true as its last argument. setUp creates TEST_ITEM and inserts three rows in one executeTranSQL
 * call, so each test starts with IDs 1 to 3: apple, pear and plum. The tests cover reads, blobs,
 * generated keys, all-or-nothing batches, explicit transactions and paged cursors.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.*;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.exception.PQLocalDBException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDBServiceTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// TemporaryFolder gives each test a new folder, so the database file and its table are
		// created fresh every time.
		DataService.setLocalService(new LocalDBService(m_objFolder.getRoot() + "/TOP_COMM.db"));
		DataService.executeTranSQL(new String[] {
				"CREATE TABLE TEST_ITEM (ID INTEGER PRIMARY KEY, NAME TEXT, QTY INTEGER, IMG BLOB)",
				"INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('apple', 10), ('pear', 20), ('plum', 30)" }, "L", 0, "", true);
	}

	@Test
	public void readsRowsAndBlobs() throws Exception {
		assertEquals("pear", DataService.executeOpenScalarX("SELECT NAME FROM TEST_ITEM WHERE ID = 2", "L", 0, "", true));
		// Integer columns come back as Long on this local path, hence 30L.
		assertArrayEquals(new Object[] { "plum", 30L }, DataService.executeOpenRowX("SELECT NAME, QTY FROM TEST_ITEM WHERE ID = 3", "L", 0, "", true));
		assertEquals(3, DataService.executeOpenX("SELECT NAME FROM TEST_ITEM", "L", 0, "", true).rowCount);

		DataService.executeBlob(new byte[] { 4, 5 }, "IMG", "TEST_ITEM", "ID = 1", "L", 0, "", true);
		assertArrayEquals(new byte[] { 4, 5 }, (byte[]) DataService.executeOpenBlob("SELECT IMG FROM TEST_ITEM WHERE ID = 1", "L", 0, "", true));
	}

	@Test
	public void writesKeysAndAllOrNone() throws Exception {
		// The key is returned as text and is the new row's ID. Three rows exist, so it is "4".
		assertEquals("4", DataService.executeKeySQL("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('fig', 1)", "L", 0, "", "", false, true));
		DataService.executeSQL("UPDATE TEST_ITEM SET QTY = 5 WHERE ID = 4", "L", 0, "", true);
		try {
			// The second statement fails, so the first is undone too. QTY stays 5 and never
			// becomes 6.
			DataService.executeTranSQL(new String[] { "UPDATE TEST_ITEM SET QTY = 6 WHERE ID = 4", "UPDATE NO_TABLE SET X = 1" }, "L", 0, "", true);
			fail();
		} catch (PQLocalDBException e) {
			// The SQLite error reaches the caller as a PQLocalDBException, and its message still
			// names the table.
			assertTrue(e.getMessage().contains("NO_TABLE"));
		}
		assertEquals("5", DataService.executeOpenScalarX("SELECT QTY FROM TEST_ITEM WHERE ID = 4", "L", 0, "", true));
	}

	@Test
	public void transactionRollbackAndCommit() throws Exception {
		String strCount = "SELECT COUNT(*) FROM TEST_ITEM WHERE NAME = 'kiwi'";
		DataService.executeTransactionBegin("", "L", 0, "", true);
		DataService.executeSQL("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('kiwi', 1)", "L", 0, "", true);
		DataService.executeTransactionRollback("", "L", true, 0);
		// Finally is called after both rollback and commit, closing each transaction here.
		DataService.executeTransactionFinally("", "L", 0, "", true);
		assertEquals("0", DataService.executeOpenScalarX(strCount, "L", 0, "", true));

		// This time the SQL is given to executeTransactionBegin itself. It takes part in the
		// transaction, so after commit exactly one kiwi row exists.
		DataService.executeTransactionBegin("INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('kiwi', 1)", "L", 0, "", true);
		DataService.executeTransactionCommit("", "L", true, 0);
		DataService.executeTransactionFinally("", "L", 0, "", true);
		assertEquals("1", DataService.executeOpenScalarX(strCount, "L", 0, "", true));
		assertTrue(DataService.executeGetCanTransaction("L", true));
	}

	@Test
	public void cursorPages() throws Exception {
		CursorHandler objHandler = new CursorHandler();
		String strSQL = "SELECT NAME FROM TEST_ITEM ORDER BY ID";
		// The first call returns two rows. The second call, on the same handler and cursor name
		// "C", returns the one row left: plum.
		assertEquals(2, DataService.executeCusor(strSQL, objHandler, "C", 0, 2, 0, "", "L", true).TABLE.rowCount);
		JCursorDBTable dtPage = DataService.executeCusor(strSQL, objHandler, "C", 1, 0, 0, "", "L", true);
		assertArrayEquals(new Object[][] { { "plum" } }, dtPage.TABLE.rowData);
	}
}
