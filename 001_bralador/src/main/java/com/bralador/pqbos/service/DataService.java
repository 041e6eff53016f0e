/*
 * Sends database requests either to a local database service or, serialized as a Java object, to a
 * remote server over HTTP or HTTPS, and returns the server's reply. Each public execute method
 * builds a DataServiceParameter tagged with an operation name, then either hands it to the
 * LocalDBService given to setLocalService or passes it to executePost. executePost builds the
 * query string, picks the SSL or plain connection and turns a missing reply or a server-side error
 * into an exception. All state is static and shared by every caller, so the URL, ports, model path
 * and session key set beforehand apply to every later request.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * DATASERVICE 호출 클래스
 */
public class DataService {

	// Post URL
	public static String s_strPostUrl;
	
	/**
	 * Port that replaces whatever port the post URL carries when the plain HTTP connection is
	 * used; s_nSSLPort plays the same role for HTTPS.
	 */
	public static int s_nPostPort;
	public static int s_nSSLPort;
	
	/**
	 * Read by executePost only when a request gets no reply: if this is false and s_strSessionID
	 * is non-empty, the failure is reported as a session timeout rather than a read failure.
	 */
	public static boolean s_bSessionEnable = false;
	public static String s_strSessionID;
	/**
	 * Time in milliseconds of the last request that got a reply. It is set even when that reply
	 * carries a server exception, because the update happens before the exception check.
	 */
	public static long s_lLastTime;

	/**
	 * 요청 아이디
	 */
	public static String s_strAtomVar = "";

	/**
	 * Session Key
	 */
	public static String s_strJSessionKey = "";
    
	/**
	 * Target of every call made with bLocal true; those paths dereference it directly, so it must
	 * be set through setLocalService before any local request.
	 */
	protected static LocalDBService s_objLocalDBService;

	/**
	 * When true, server-side exceptions are also sent to ReportManager before being thrown.
	 */
	private static boolean s_bEnableReport = false;

	/**
	 * HTTPCLIENT
	 */
	protected static DefaultHttpClient s_objHttpClient;
    /**
     * Prepared request used only by testSessionRequest; the connection-based paths build their own
     * requests.
     */
    protected static HttpPost s_objHttpPost;
    
	/**
	 * Stores the client, URL, ports and report flag, then builds the shared HttpPost. Returns
	 * false only when HttpPost rejects the URL with IllegalArgumentException. The other fields are
	 * assigned before that, so they keep the new values even on failure.
	 */
	public static boolean initDataService(DefaultHttpClient objHttpClient, String strPostUrl, int nPostPort, int nSSLPort, boolean bEnableReport) {
		boolean bResult = true;

		s_objHttpClient = objHttpClient;
		s_strPostUrl    = strPostUrl;
		s_bEnableReport = bEnableReport;
		
		s_nPostPort = nPostPort;
		s_nSSLPort  = nSSLPort;

		try {
			// If the constructor throws, the assignment never happens and s_objHttpPost keeps its
			// previous value, which is null on a first call.
			s_objHttpPost = new HttpPost(strPostUrl);
	        s_objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
	        s_objHttpPost.setHeader("Content-Type", "application/octet-stream");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
	
	public static DefaultHttpClient getHttpClient() {
		return s_objHttpClient;
	}

	public static void setLocalService(LocalDBService objService) {
		s_objLocalDBService = objService;
	}

	public static LocalDBService getLocalService() {
		return s_objLocalDBService;
	}

	/**
	 * Optional document used to show failure messages through executeScriptAction; when null,
	 * failures are only thrown as exceptions.
	 */
	private static LightJDoc m_objDocument;
	public static boolean s_bSSL = false;
	
	/**
	 * Sent with each remote request as the requestModelPath query parameter.
	 */
	public static String s_strModelPath;
	public static void setModelInfo(String strModelPath) {
		s_strModelPath = strModelPath;
	}
	public static void setAtomInfo(String strAtomVar) {
		s_strAtomVar = strAtomVar;
	}
	
	public static void setLightJDoc(LightJDoc objDocument) {
		m_objDocument = objDocument;
	}
	
	/**
	 * Runs one remote request and returns the server's DataServiceParameter, which replaces the
	 * caller's object. A null reply becomes a session-timeout or data-service exception. A reply
	 * flagged with a server exception is logged, optionally reported, and thrown as
	 * PQRemoteException, so a normal return always means the server reported no error.
	 */
	private static DataServiceParameter executePost(DataServiceParameter objDataServiceParameter) throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
		
		DataServiceParameter objResult = null;
		
		String strParam = "requestModelPath=" + s_strModelPath 
						+ "&location=" + PhoneManager.s_strLogLocation;
		strParam += "&ModelUID=" + objDataServiceParameter.getUniqueID() + "&AtomVar=" + s_strAtomVar;
		// Removes every space from the whole string, including spaces inside the values, because
		// the string goes into the URL unencoded.
		strParam = strParam.replace(" ", "");
		
		// Exception message
		String strExpMessage = "";
		
		try {

			// Fails early with a localized message when no server URL has been configured.
			if (StringLib.isEmpty(s_strPostUrl)) {
				// 서버Url이 설정되지 않았습니다.
				throw PQDataServiceException.create(
						DataService.class,
						ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_1),
						strExpMessage);
			}

            // Rewrites the shared URL in place, so the scheme follows s_bSSL for this call and
            // every later one. Flipping s_bSSL back rewrites the scheme again on the next request.
            if(s_bSSL) {
            	s_strPostUrl = s_strPostUrl.replace("http://", "https://");
            }
            else {
            	s_strPostUrl = s_strPostUrl.replace("https://", "http://");
            }

            // Called before the module key is read; its result is not used here.
            UserInfo.getValidInfo();

            //전송하는 부분인데 부서 키값이 담겨져 있습니다. U+프로젝트의 경우만 사용합니다.
            if(UserInfo.getisUPLUS()) {
            	// Overwrites the caller's module key with the department value when this mode is
            	// on.
            	objDataServiceParameter.setModuleKey(UserInfo.getStrDepInfo());
            }

            // The SSL and plain paths differ only in the connection class and port; both serialize
            // the same parameter object.
            if(s_bSSL) {
            	objResult = excuteSSLUrlConnection(strParam, s_strPostUrl, s_nSSLPort, objDataServiceParameter);
            }
            else {
            	objResult = excutePostUrlConnection(strParam, s_strPostUrl, s_nPostPort, objDataServiceParameter);
            }
			
			// A null result means the response handler produced nothing, even though no connection
			// exception was thrown.
			if (objResult == null) {
				// 세션이 비활성 상태이고 세션아이디가 있으면 세션 만료로 처리한다.
				if (!DataService.s_bSessionEnable) {
					if (!StringLib.isEmpty(DataService.s_strSessionID)) {
						if (m_objDocument != null) {
							// The literal element is replaced at once by the localized resource
							// string, so only the resource text reaches the script action.
							String[] arParam = new String[] { "\uc138\uc158\uc815\ubcf4\uc2e4\ud328"};
							arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_2);
							m_objDocument.executeScriptAction(-1, 97, arParam, true);
						}
						throw PQSessionTimeOutException.create(
								DataService.class,
								ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_3),
								strExpMessage);
					}
				}
				// 그 밖에는 응답을 읽지 못한 것으로 처리한다.
				throw PQDataServiceException.create(
						DataService.class,
						ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11),
						strExpMessage);
			}
			else {
				// 성공시에만 세션시간 업데이트
                objDataServiceParameter = objResult;
				// Only requests that get a reply refresh the last-request time.
				DataService.s_lLastTime = System.currentTimeMillis();
			}

        } catch (RuntimeException e) {
        	// Unchecked exceptions raised anywhere in the request path are wrapped into
        	// PQDataServiceException with the exception's text appended to the message.
        	e.printStackTrace();
        	throw PQDataServiceException.create(DataService.class,
        			ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e, e.getMessage());
        }
		
		// Server Exception 체크
		if (objDataServiceParameter.getIsOccurException()) {
			PQRemoteException objException = PQRemoteException.create(
					DataService.class,
					objDataServiceParameter.getExceptionMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12));
			LogWriterLib.writeQueryLog("Server Exception", "ModuleKey : " + objDataServiceParameter.getModuleKey());
			LogWriterLib.writeQueryLog("Server Exception", "Query : " + objDataServiceParameter.getQuery());
			
			// When reporting, a single query is preferred; if it is empty, the query array is
			// joined with CRLF after each entry.
			if (s_bEnableReport) {
				// Report
				String strQuery = objDataServiceParameter.getQuery();
				if (StringLib.isEmpty(strQuery)) {
					String[] arQuery = objDataServiceParameter.getQueryArray();
					if (arQuery != null) {
						for (int i = 0; i < arQuery.length; i ++) {
							strQuery = strQuery + arQuery[i] + "\r\n";
						}
					}
				}
				ReportManager.reportException("2100", ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + ": " + objDataServiceParameter.getExceptionMessage(), strQuery, objException);
			}
			
			throw objException;
		}

		return objDataServiceParameter;
	}

	/**
	 * Opens an HTTPS connection to the post URL with its port replaced by nSSLPort, sends the
	 * serialized parameter and parses the reply with DataServiceResponseHandler. Each kind of
	 * network failure maps to its own localized message and, when a document is attached, a script
	 * action, and is then rethrown as PQDataServiceException. The connection is always
	 * disconnected in finally.
	 */
	private static DataServiceParameter excuteSSLUrlConnection(String strParam, String strPostUrl, int nSSLPort, DataServiceParameter objDataServiceParameter) throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {

		DataServiceParameter objResult = null;
		HttpsURLConnection huc = null;

        try {
        	URL url = new URL(strPostUrl + strParam);
			URL urlWithPort = new URL(url.getProtocol(), url.getHost(), nSSLPort, url.getFile());
			// The cast assumes the rewritten URL is https; executePost ensures this when s_bSSL is
			// true.
			huc = (HttpsURLConnection) urlWithPort.openConnection();
			huc.setRequestMethod("POST");
			
			// UrlConnection속성 설정
			setPropertyUrlConnection(huc);
			
			// The request body must be fully written and its stream closed before getInputStream,
			// which sends the request and waits for the reply.
			sendRequest(huc, objDataServiceParameter);
			
			InputStream in = huc.getInputStream();
			objResult = new DataServiceResponseHandler().handleResponse(in);
			
			in.close();
		} catch (ProtocolException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84\uc811\uc18d\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_4);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_5)+e.getMessage() ,e.getMessage());
		} catch (UnknownHostException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84\uc5f0\uacb0\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_6);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_7)+":"+e.getMessage() ,e.getMessage());
		} catch (SocketTimeoutException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84Timeout\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_8);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9) ,e.getMessage());
		} catch (IOException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84I/O\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_10);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e.getMessage() ,e.getMessage());
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e, e.getMessage());
        } finally {
			// Runs on success and failure alike, so the connection is released even when an
			// exception is propagating.
			if (huc != null) huc.disconnect();
		}

		return objResult;
	}
	
	/**
	 * Plain HTTP counterpart of excuteSSLUrlConnection. It uses nPostPort and HttpURLConnection,
	 * with identical request, reply parsing and failure handling.
	 */
	private static DataServiceParameter excutePostUrlConnection(String strParam, String strPostUrl,int nPostPort, DataServiceParameter objDataServiceParameter) throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
		DataServiceParameter objResult = null;
		HttpURLConnection huc = null;
		
        try {
        	URL url = new URL(strPostUrl + strParam);
			URL urlWithPort = new URL(url.getProtocol(), url.getHost(), nPostPort, url.getFile());
			huc = (HttpURLConnection) urlWithPort.openConnection();
			huc.setRequestMethod("POST");
			
			// UrlConnection속성 설정
			setPropertyUrlConnection(huc);
			
			sendRequest(huc, objDataServiceParameter);
			
			InputStream in = huc.getInputStream();
			
			objResult = new DataServiceResponseHandler().handleResponse(in);
			
			in.close();
		} catch (ProtocolException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84\uc811\uc18d\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_4);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_5)+e.getMessage() ,e.getMessage());
		} catch (UnknownHostException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84\uc5f0\uacb0\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_6);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_7)+":"+e.getMessage() ,e.getMessage());
		} catch (SocketTimeoutException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84Timeout\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_8);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9) ,e.getMessage());
		} catch (IOException e) {
			if (m_objDocument != null) {
				String[] arParam = new String[] {"\uc11c\ubc84I/O\uc2e4\ud328"}; 
				arParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_10);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e.getMessage() ,e.getMessage());
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw PQDataServiceException.create(DataService.class,
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11)+":" +e, e.getMessage());
        } finally {
			if (huc != null) huc.disconnect();
		}

		return objResult;
	}

	/**
	 * Applies the headers and settings shared by both connection types. The cookie carries the
	 * current s_strJSessionKey, so updating that field affects every later request. Connect and
	 * read each time out after 5000 ms, which surfaces as SocketTimeoutException in the callers.
	 * setDoOutput(true) is required for the request body to be writable.
	 */
	private static void setPropertyUrlConnection(URLConnection huc) {
		huc.setUseCaches(true);
    	huc.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
    	huc.setRequestProperty("Content-Type", "application/octet-stream");
    	huc.setRequestProperty("Cookie", "JSESSIONID=" + s_strJSessionKey);
    	huc.setConnectTimeout(5000);
    	huc.setReadTimeout(5000);
		huc.setDoInput(true);
		huc.setDoOutput(true);
	}
	
	/**
	 * Writes the request as one Java-serialized object; the server must deserialize it with a
	 * compatible DataServiceParameter class. The stream is closed in finally even when writing
	 * fails, then the IOException is rethrown to the caller's handlers.
	 */
	private static void sendRequest(HttpURLConnection objURLConnection, Object objRequest) throws IOException {
		ObjectOutputStream objOutStream = openOutputStream(objURLConnection);
		try {
			objOutStream.writeObject(objRequest);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeOutputStream(objOutStream);
		}
	}

	/**
	 * Wraps the connection's output stream in a buffer and an ObjectOutputStream; the
	 * ObjectOutputStream constructor already writes the serialization header. Returns null only if
	 * getOutputStream returns null.
	 */
	private static ObjectOutputStream openOutputStream(HttpURLConnection objURLConnection) throws IOException {
		OutputStream objOutputStream;
		BufferedOutputStream objBufferedOutputStream;
		ObjectOutputStream objObjectOutputStream = null;
		try {
			objOutputStream = objURLConnection.getOutputStream();
			if (objOutputStream != null) {
				objBufferedOutputStream = new BufferedOutputStream(objOutputStream);
				if (objBufferedOutputStream != null) {
					objObjectOutputStream = new ObjectOutputStream(objBufferedOutputStream);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return objObjectOutputStream;
	}

	/**
	 * Closing flushes the buffered bytes to the connection; a failure here is printed and
	 * swallowed, so the caller goes on to read the reply.
	 */
	private static void closeOutputStream(ObjectOutputStream objOutStream) {
		try {
			if (objOutStream != null) objOutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends a fixed scalar query through the shared HttpClient and HttpPost, not the
     * URL-connection path. It discards the parsed reply and returns whatever s_strSessionID holds
     * afterwards. Returns "" when initDataService has not set up the client and post, or when the
     * request throws a protocol, I/O or illegal-state exception.
     */
    public static String testSessionRequest() {
        String strResult = "";
        
        if (s_objHttpClient != null && s_objHttpPost != null) {
            DataServiceParameter objDataServiceParameter = new DataServiceParameter("Scalar", "SELECT S02 FROM TOP_COMM.dbo.TOP_DEP WHERE S01='10000'", "56", 0, "TOP_COMM");
			
			try {
				// The second argument false makes the entity serialize the object when the request
				// is written, not up front.
				SerializableEntity objEntity = new SerializableEntity(objDataServiceParameter, false);
				s_objHttpPost.setEntity(objEntity);
	
				// The last-request time is set before sending, so it is updated even if the
				// request then fails.
				s_lLastTime = System.currentTimeMillis();
				s_objHttpClient.execute(s_objHttpPost, new DataServiceResponseHandler());

			} catch (ClientProtocolException e) {
				return strResult;
			} catch (IOException e) {
				return strResult;
			} catch (java.lang.IllegalStateException e) {
				return strResult;
			}

    		Log.v("testSessionRequest : ", s_strSessionID + " : " + s_lLastTime);
			strResult = s_strSessionID;
			
        }
        
        return strResult;
    }

	/**
	 * 쿼리를 실행하고 객체를 리턴한다
	 */
	public static String executeOpenScalarX(	String strQuery,
												String strUniqueID,
												int nDbIndex,
												String strModuleKey,
												boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		// DataServiceParameter 객채 생성
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("Scalar", strQuery, strUniqueID, nDbIndex, strModuleKey);

		// For local calls the return value of execute is discarded and results are read from the
		// same object, so the local service is expected to fill it in place.
		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			// Remote calls replace the parameter with the server's reply object, which is where
			// the result fields live.
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		String strResult = objDataServiceParameter.getResultScalar();

		// 결과값의 오른쪽 공백 제거
		if (strResult != null) {
			// Strips trailing spaces, such as the padding of fixed-width character columns; a null
			// result is returned unchanged.
			strResult = StringLib.trimEnd(strResult);
		}
		
		return strResult;
	}
	
	/**
	 * Runs a query whose single result is binary data and returns it as an Object, taken from
	 * whichever parameter object holds the result.
	 */
	public static Object executeOpenBlob(	String strQuery,
											String strUniqueID,
											int nDbIndex,
											String strModuleKey,
											boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("OpenBlob", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		return objDataServiceParameter.getResultBlob();
	}
	
	public static void executeBlob(	byte[] arBlobData,
									String strField,
									String strTable,
									String strWhere,
									String strUniqueID,
									int nDbIndex,
									String strModuleKey,
									boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		// The query is empty because the target is described entirely by the BlobInfo: data,
		// table, field and where clause.
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("executeBlob", "", strUniqueID, nDbIndex, strModuleKey);
		objDataServiceParameter.setBlobInfo(new BlobInfo(arBlobData, strTable, strField,strWhere));

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Returns one row as an array of column values; the null guard only matters for the local
	 * path's passed-in object, since executePost never returns null.
	 */
	public static Object[] executeOpenRowX(	String strQuery,
											String strUniqueID,
											int nDbIndex,
											String strModuleKey,
											boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {

		DataServiceParameter objDataServiceParameter = new DataServiceParameter("DataRow", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		return (objDataServiceParameter != null?objDataServiceParameter.getResultDataRow():null);
	}

	/**
	 * Returns a whole result table; every cell of rowData is right-trimmed in place before
	 * returning, and a null table is returned as is.
	 */
	public static JBinDataTable executeOpenX(	String strQuery,
												String strUniqueID,
												int nDbIndex,
												String strModuleKey,
												boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("DataTable", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		JBinDataTable dtResult = objDataServiceParameter.getResultDataTable();
		if (dtResult != null)
			StringLib.trimEndTwoDimArray(dtResult.rowData);

		return dtResult;
	}
	
	/**
	 * Executes a statement with no result; the remote reply is discarded after executePost has
	 * checked it for server errors.
	 */
	public static void executeSQL(	String strQuery,
									String strUniqueID,
									int nDbIndex,
									String strModuleKey,
									boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("Transaction", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Sends strRealValue with the statement and returns the value the server or local service puts
	 * back, right-trimmed. Unlike most local paths, this one uses the object returned by the local
	 * service, so that service must return a non-null parameter here.
	 */
	public static String executeKeySQL(	String strQuery,
										String strUniqueID,
										int nDbIndex,
										String strModuleKey,
										String strRealValue,
										boolean bContinueTransaction,
										boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TransactionKey", strQuery, strUniqueID, nDbIndex, strModuleKey);
		objDataServiceParameter.setRealValue(strRealValue);
		objDataServiceParameter.setContinueTransaction(bContinueTransaction);
		if (bLocal) {
			objDataServiceParameter = s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		return StringLib.trimEnd(objDataServiceParameter.getRealValue());
	}
	
	/**
	 * Sends several statements as one TransactionEx request; locally each statement is logged
	 * first.
	 */
	public static void executeTranSQL(	String[] arQuery,
										String strUniqueID,
										int nDbIndex,
										String strModuleKey,
										boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {

		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TransactionEx", arQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			if (arQuery != null && arQuery.length > 0) {
				for (int nNum = 0; nNum < arQuery.length; nNum ++) {
					Log.i("executeTranSQL", arQuery[nNum]);
				}
			}
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Starts a transaction. The exception check only fires on the local path, because executePost
	 * already throws when the server reports an error.
	 */
	public static void executeTransactionBegin(	String strQuery,
												String strUniqueID,
												int nDBIndex,
												String strModuleKey,
												boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TransactionBegin", strQuery, strUniqueID, nDBIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		if (objDataServiceParameter.getIsOccurException()) {
			throw PQRemoteException.create(
					DataService.class,
					objDataServiceParameter.getExceptionMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + "  [Transaction Begin]");			
		}
	}

	public static void executeTransactionCommit(	String strQuery,
													String strUniqueID,
													boolean bLocal,
													int nDBIndex)  throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
		
		// This constructor form takes no module key, unlike the begin call.
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TransactionCommit", strQuery, strUniqueID, nDBIndex);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		
		// As with begin, this check is reachable only for local execution.
		if (objDataServiceParameter.getIsOccurException()) {
			throw PQRemoteException.create(
					DataService.class,
					objDataServiceParameter.getExceptionMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + " [Transaction Commit]");
		}
	}

	/**
	 * Rollback and finally send their request without checking the exception flag themselves;
	 * remote errors still surface through executePost.
	 */
	public static void executeTransactionRollback(	String strQuery,
													String strUniqueID,
													boolean bLocal,
													int nDBIndex)  throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TransactionRollback", strQuery, strUniqueID, nDBIndex);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			executePost(objDataServiceParameter);
		}
	}
	
	public static void executeTransactionFinally(	String strQuery,
													String strUniqueID,
													int nDBIndex,
													String strModuleKey,
													boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		
		// The operation name is sent exactly as spelled here, so the receiving side must match it
		// character for character.
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("TranactionFinally", strQuery, strUniqueID, nDBIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Always remote; there is no local branch for setting this flag.
	 */
	public static void executeSetCanTransaction(	String strUniqueID,
													boolean bCanTransaction)  throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {

		DataServiceParameter objDataServiceParameter = new DataServiceParameter("SetCanTransaction", "", strUniqueID);
		objDataServiceParameter.setCanTransaction(bCanTransaction);

		executePost(objDataServiceParameter);
	}

	/**
	 * Defaults to true. Locally the answer only reflects whether a local service is set; remotely
	 * it is the flag in the server's reply.
	 */
	public static boolean executeGetCanTransaction(	String strUniqueID,
													boolean bLocal) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {

		DataServiceParameter objDataServiceParameter = new DataServiceParameter("GetCanTransaction", "", strUniqueID);
		boolean bCanTransaction = true;
		
		if (bLocal) {
			bCanTransaction = (s_objLocalDBService != null);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
			bCanTransaction = objDataServiceParameter.getCanTransaction();
		}

		return bCanTransaction;
	}
	
	/**
	 * Always remote. The procedure parameters travel as a two-dimensional string array, and the
	 * result table is right-trimmed like executeOpenX.
	 */
	public static JBinDataTable executeProcedure(	String strQuery,
													String[][] arProcedureParams,
													int nDbIndex,
													String strModuleKey,
													String strUniqueID)  throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
		
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("Procedure", strQuery, strUniqueID, nDbIndex, strModuleKey);
		objDataServiceParameter.setProcedureParams(arProcedureParams);
		objDataServiceParameter = executePost(objDataServiceParameter);
		
		JBinDataTable dtResult = objDataServiceParameter.getResultDataTable();
		if (dtResult != null)
			StringLib.trimEndTwoDimArray(dtResult.rowData);

		return dtResult;
	}

	/**
	 * Fetches one step of a cursor kept in objCursorHandler under strKey. The handler's CursorInfo
	 * is sent with the action, and the CursorInfo in the reply is stored back under the same key,
	 * so each call continues from the state the previous one returned.
	 */
	public static JCursorDBTable executeCusor(	String strQuery,
												CursorHandler objCursorHandler,
												String strKey,
												int nCursorAction,
												int nPageSize,
												int nDbIndex,
												String strModuleKey,
												String strUniqueID,
												boolean bLocal)  throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("Cursor", strQuery, strUniqueID, nDbIndex, strModuleKey);
		// The handler must already hold a CursorInfo for strKey, since it is used without a null
		// check.
		CursorInfo objCursorInfo = objCursorHandler.getCursorInfo(strKey);
		objCursorInfo.setCursorAction(nCursorAction);
		// 커서를 새로 여는 경우에만 페이지 크기와 DB 인덱스를 설정
		if (nCursorAction == 0) {
			objCursorInfo.setPageSize(nPageSize);
			objCursorInfo.setDBIndex(nDbIndex);
		}
		objDataServiceParameter.setCursor(objCursorInfo);

		if (bLocal) {
			objDataServiceParameter = s_objLocalDBService.execute(objDataServiceParameter);
		}
		else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}

		JCursorDBTable dtResult = objDataServiceParameter.getResultCursorTable();
		// Stored before trimming so the handler always holds the latest cursor state, even when
		// the result table is null.
		objCursorHandler.setCursorInfo(strKey, objDataServiceParameter.getCursorInfo());
		if (dtResult != null && dtResult.TABLE != null)	
			StringLib.trimEndTwoDimArray(dtResult.TABLE.rowData);

		return dtResult;
	}
}
