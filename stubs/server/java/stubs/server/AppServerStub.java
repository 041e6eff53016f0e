// Stand-in for the app server, which is not to be had (not part of the app): a small HTTP server on the JDK's
// com.sun.net.httpserver answering Login.do, MobileService.do, DataService.do and PortalService.do on an embedded
// H2 database TOP_COMM (schema dbo) seeded from server_seed.sql. Start: main(port), or start(0) in tests.
package stubs.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.MobileServiceParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServerStub {
	private static final String DB_URL = "jdbc:h2:mem:TOP_COMM;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
			+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";

	private HttpServer m_objServer;
	// Keeps the in-memory database alive until stop()
	private Connection m_objDBConn;
	private final Random m_objRandom = new Random();
	private int m_nSeq = 0;
	// One handler thread (the JDK default), so these need no locking
	private final Map<String, Integer> m_mapLoginKey = new HashMap<>();
	private final Map<String, Connection> m_mapTransaction = new HashMap<>();
	private final Map<String, Boolean> m_mapCanTransaction = new HashMap<>();

	public static void main(String[] args) throws Exception {
		AppServerStub objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("App server stand-in on http://127.0.0.1:" + objServer.getPort() + "/");
	}

	/** Starts on the port (0 = a free one) with a freshly seeded database. */
	public static AppServerStub start(int nPort) throws Exception {
		AppServerStub objStub = new AppServerStub();
		objStub.m_objDBConn = DriverManager.getConnection(DB_URL);
		objStub.m_objDBConn.createStatement().execute("RUNSCRIPT FROM 'classpath:/server_seed.sql'");
		objStub.m_objServer = HttpServer.create(new InetSocketAddress(nPort), 0);
		objStub.m_objServer.createContext("/", objStub::handle);
		objStub.m_objServer.start();
		return objStub;
	}

	public int getPort() {
		return m_objServer.getAddress().getPort();
	}

	/** Stops serving and drops the database. */
	public void stop() throws SQLException {
		m_objServer.stop(0);
		m_objDBConn.createStatement().execute("SHUTDOWN");
	}

	private void handle(HttpExchange objExchange) throws IOException {
		String strPath = objExchange.getRequestURI().getPath();
		Map<String, String> mapQuery = new HashMap<>();
		String strQuery = objExchange.getRequestURI().getQuery();
		for (String strPair : strQuery == null ? new String[0] : strQuery.split("&")) {
			int nEq = strPair.indexOf('=');
			if (nEq > 0) mapQuery.put(strPair.substring(0, nEq), strPair.substring(nEq + 1));
		}
		Matcher objMatcher = Pattern.compile("JSESSIONID=([^;]+)").matcher(String.valueOf(objExchange.getRequestHeaders().getFirst("Cookie")));
		String strSession = objMatcher.find() ? objMatcher.group(1) : "S" + (++m_nSeq) + "-" + m_objRandom.nextInt(100000);
		objExchange.getResponseHeaders().add("JSESSIONID", strSession);
		objExchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + strSession + "; Path=/");
		byte[] arBody;
		try {
			if (strPath.endsWith("/Login.do")) {
				arBody = login(mapQuery, strSession).getBytes(StandardCharsets.UTF_8);
			} else if (strPath.endsWith("/MobileService.do")) {
				arBody = serialize(mobileService((MobileServiceParameter) new ObjectInputStream(objExchange.getRequestBody()).readObject()));
			} else if (strPath.endsWith("/PortalService.do")) {
				// executeCloseModel: the model's UID is closed, with any transaction it left open
				String strUID = mapQuery.get("ModelUID");
				Connection objConn = m_mapTransaction.remove(strUID);
				if (objConn != null) objConn.close();
				arBody = "Y".getBytes(StandardCharsets.UTF_8);
			} else if (strPath.endsWith("/DataService.do")) {
				DataServiceParameter objParam = (DataServiceParameter) new ObjectInputStream(objExchange.getRequestBody()).readObject();
				try {
					dataService(objParam);
				} catch (SQLException | RuntimeException e) {
					objParam.setException(String.valueOf(e.getMessage()));
				}
				arBody = serialize(objParam);
			} else {
				objExchange.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			objExchange.sendResponseHeaders(500, -1);
			return;
		}
		objExchange.sendResponseHeaders(200, arBody.length);
		try (OutputStream objOut = objExchange.getResponseBody()) {
			objOut.write(arBody);
		}
	}

	private static byte[] serialize(Object objValue) throws IOException {
		ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
		try (ObjectOutputStream objOut = new ObjectOutputStream(objBytes)) {
			objOut.writeObject(objValue);
		}
		return objBytes.toByteArray();
	}

	/** getKey gives a key (1..127) kept for the session; login undoes LoginService's encoding with it. */
	private String login(Map<String, String> mapQuery, String strSession) throws SQLException {
		if ("getKey".equals(mapQuery.get("ServiceName"))) {
			int nKey = 1 + m_objRandom.nextInt(127);
			m_mapLoginKey.put(strSession, nKey);
			return String.valueOf(nKey);
		}
		Integer nKey = m_mapLoginKey.get(strSession);
		if (nKey == null) return "No login key for this session";
		String strPassword = new String(Base64.getDecoder().decode(mapQuery.get("password").replace('-', '+')), StandardCharsets.UTF_8);
		strPassword = SecurityLib.xorEncrypt(strPassword, nKey);
		Object[] arRow = firstRow(query(m_objDBConn, "SELECT PASSWD FROM TOP_USER WHERE USER_ID = ?", 0, 1, mapQuery.get("userId")));
		if (arRow == null) return "Unknown user";
		return strPassword.equals(arRow[0]) ? "Y" : "Invalid password";
	}

	private MobileServiceParameter mobileService(MobileServiceParameter objParam) throws SQLException {
		if ("TransactionManagerForAndroid".equals(objParam.getServiceName())) {
			String strUID = "UID" + (++m_nSeq) + "_" + m_objRandom.nextInt(100000);
			objParam.setModelUID(strUID);
		} else if ("GetDepList".equals(objParam.getServiceName())) {
			objParam.setResultTable(query(m_objDBConn, "SELECT S01, S02, S03 FROM TOP_DEP ORDER BY S01", 0, Integer.MAX_VALUE));
		}
		return objParam;
	}

	/** Runs the parameter's kind; statements use the model UID's open transaction, else run on their own. */
	private void dataService(DataServiceParameter objParam) throws SQLException {
		String strUID = objParam.getUniqueID();
		String strSQL = objParam.getQuery();
		String strType = objParam.getServiceType();
		if (strType.equals("TransactionBegin") || (strType.equals("TransactionKey") && objParam.getContinueTransaction() && !m_mapTransaction.containsKey(strUID))) {
			// A second begin for the UID ends its open transaction first; what was not committed is dropped
			Connection objOld = m_mapTransaction.remove(strUID);
			if (objOld != null) {
				objOld.rollback();
				objOld.close();
			}
			Connection objTran = DriverManager.getConnection(DB_URL);
			objTran.setAutoCommit(false);
			m_mapTransaction.put(strUID, objTran);
		}
		Connection objTran = m_mapTransaction.get(strUID);
		Connection objConn = objTran != null ? objTran : m_objDBConn;
		switch (strType) {
		case "Scalar":
			Object[] arRow = firstRow(query(objConn, strSQL, 0, 1));
			objParam.setResultScalar(arRow == null || arRow[0] == null ? null : String.valueOf(arRow[0]));
			break;
		case "DataRow":
			objParam.setResultDataRow(firstRow(query(objConn, strSQL, 0, 1)));
			break;
		case "DataTable":
			objParam.setResultDataTable(query(objConn, strSQL, 0, Integer.MAX_VALUE));
			break;
		case "OpenBlob":
			arRow = firstRow(query(objConn, strSQL, 0, 1));
			objParam.setResultBlob(arRow == null ? null : (byte[]) arRow[0]);
			break;
		case "Cursor":
			// The cursor's state travels in its CursorInfo: read the page it moves to
			CursorInfo objCursor = objParam.getCursorInfo();
			int nStart = objCursor.moveStartRow();
			objParam.setResultCursorTable(new JCursorDBTable(query(objConn, strSQL, nStart, objCursor.getPageSize())));
			break;
		case "Procedure":
			// Query = procedure name, each parameter row = { name, value }
			String[][] arParams = objParam.getProcedureParams() == null ? new String[0][] : objParam.getProcedureParams();
			StringBuilder sbCall = new StringBuilder("CALL " + strSQL + "(");
			Object[] arValues = new Object[arParams.length];
			for (int i = 0; i < arParams.length; i++) {
				sbCall.append(i == 0 ? "?" : ", ?");
				arValues[i] = arParams[i][1];
			}
			objParam.setResultDataTable(query(objConn, sbCall + ")", 0, Integer.MAX_VALUE, arValues));
			break;
		case "executeBlob":
			BlobInfo objBlob = objParam.getBlobInfo();
			update(objConn, "UPDATE " + objBlob.getTable() + " SET " + objBlob.getField() + " = ? WHERE " + objBlob.getWhere(), objBlob.getBlobData());
			break;
		case "Transaction":
			update(objConn, strSQL, null);
			break;
		case "TransactionKey":
			// The real value becomes the key an INSERT generated, if any
			String strKey = update(objConn, strSQL, null);
			if (strKey != null && strSQL.trim().toUpperCase().startsWith("INSERT")) objParam.setRealValue(strKey);
			break;
		case "TransactionEx":
			// All statements or none
			Connection objEx = objTran != null ? objTran : DriverManager.getConnection(DB_URL);
			objEx.setAutoCommit(false);
			try {
				for (String strQuery : objParam.getQueryArray()) update(objEx, strQuery, null);
				if (objTran == null) objEx.commit();
			} finally {
				if (objTran == null) objEx.close();
			}
			break;
		case "TransactionBegin":
		case "TransactionCommit":
			if (strSQL != null && !strSQL.trim().isEmpty()) update(objConn, strSQL, null);
			if (strType.equals("TransactionCommit") && objTran != null) objTran.commit();
			break;
		case "TransactionRollback":
			if (objTran != null) objTran.rollback();
			break;
		case "TranactionFinally":
			// Ends the UID's transaction; what was not committed is dropped
			if (objTran != null) {
				m_mapTransaction.remove(strUID);
				objTran.rollback();
				objTran.close();
			}
			break;
		case "SetCanTransaction":
			m_mapCanTransaction.put(strUID, objParam.getCanTransaction());
			break;
		case "GetCanTransaction":
			objParam.setCanTransaction(!Boolean.FALSE.equals(m_mapCanTransaction.get(strUID)));
			break;
		}
	}

	/** Rows [nStart, nStart + nMax) of the query; cells are String, Number, byte[] or null. */
	private static JBinDataTable query(Connection objConn, String strSQL, int nStart, int nMax, Object... arValues) throws SQLException {
		try (PreparedStatement objStmt = objConn.prepareStatement(strSQL)) {
			for (int i = 0; i < arValues.length; i++) objStmt.setObject(i + 1, arValues[i]);
			try (ResultSet objRs = objStmt.executeQuery()) {
				int nCols = objRs.getMetaData().getColumnCount();
				String[] arNames = new String[nCols];
				for (int i = 0; i < nCols; i++) arNames[i] = objRs.getMetaData().getColumnLabel(i + 1);
				List<Object[]> alRows = new ArrayList<>();
				for (int nRow = 0; alRows.size() < nMax && objRs.next(); nRow++) {
					if (nRow < nStart) continue;
					Object[] arRow = new Object[nCols];
					for (int i = 0; i < nCols; i++) {
						Object objValue = objRs.getObject(i + 1);
						arRow[i] = objValue == null || objValue instanceof String || objValue instanceof Number || objValue instanceof byte[]
								? objValue : String.valueOf(objValue);
					}
					alRows.add(arRow);
				}
				return new JBinDataTable(arNames, alRows.toArray(new Object[0][]));
			}
		}
	}

	private static Object[] firstRow(JBinDataTable dtTable) {
		return dtTable.rowCount > 0 ? dtTable.rowData[0] : null;
	}

	/** Runs one statement (with one optional parameter); gives the generated key or null. */
	private static String update(Connection objConn, String strSQL, Object objValue) throws SQLException {
		try (PreparedStatement objStmt = objConn.prepareStatement(strSQL, Statement.RETURN_GENERATED_KEYS)) {
			if (objValue != null) objStmt.setObject(1, objValue);
			objStmt.executeUpdate();
			try (ResultSet objKeys = objStmt.getGeneratedKeys()) {
				return objKeys.next() ? objKeys.getString(1) : null;
			}
		}
	}
}
