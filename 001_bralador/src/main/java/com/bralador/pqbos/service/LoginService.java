/*
 * Performs a two-step login over the shared HTTP client. executeGetKey posts the getKey request,
 * copies any JSESSIONID header into the static session fields of DataService, MobileService and
 * PortalService, and returns the response body as a key. executeLogin turns that key into an int,
 * XOR-encrypts the password with it, Base64-encodes the result and posts the login query. A body
 * of "Y" means success; other non-empty text is kept as the user's login result. Failures become
 * PQRemoteException with localized messages, and timeouts also record a timeout text in UserInfo.
 */
package com.bralador.pqbos.service;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoginService extends InstantService 
{
	/**
	 * The superclass field is private, so the project code is stored again here to build the login
	 * query.
	 */
	private String m_strProjectCode 	= "";
	
	public LoginService(DefaultHttpClient objHttpCilent, String strProjectCode, String strServerUrl) 
	{
		super(objHttpCilent, strProjectCode, strServerUrl);
		m_strProjectCode 	= strProjectCode;
	}
	
	
	/**
	 * A connect timeout is rethrown as a fresh ConnectTimeoutException, so executeLogin's timeout
	 * branch handles it; every other failure is wrapped with msg_loginservice_1.
	 */
	private String executeGetKey() throws PQRemoteException, ConnectTimeoutException
	{
		String strResult 	= "";
		HttpPost objHttpGetKey 	= getHttpPost("Login.do?ServiceName=getKey","text/html");
		
		try 
		{
			HttpResponse objResponse	= m_objHttpClient.execute(objHttpGetKey);
			Header[] arHeader 			= objResponse.getAllHeaders();
			
			// There is no break, so if several headers match, the last one wins, and all three
			// service classes share that value.
			for(int i=0;i<arHeader.length;i++)
			{
				if(arHeader[i].getName().equalsIgnoreCase("JSESSIONID"))
				{
					String strSession 						= arHeader[i].getValue();
					DataService.s_strJSessionKey 	= strSession;
					MobileService.s_strSessionID 	= strSession;
					PortalService.s_strJSessionKey 	= strSession;
					LogWriterLib.writeQueryLog("Key Session ", "***");
				}
			}
			
			HttpEntity objEntity = objResponse.getEntity();

			if(objEntity	!= null)
			{
				// The body is decoded as UTF-8; with no entity the key stays the empty string.
				strResult		= EntityUtils.toString(objEntity, "utf-8");
			}
		}
		catch (ConnectTimeoutException e)
		{
			throw new ConnectTimeoutException();
		}
		catch (Exception e)
		{
			throw PQRemoteException.create
			(
				this
				, e.getMessage()
				, ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1)
			);
		}
		
		return strResult;
	}

	
	public boolean executeLogin(String strId, String strPWD, String strProject, String strDepCode, String strLogInfo) throws PQRemoteException
	{
		String strResult 	= null;
		boolean bResult 		= false;
		
		try
		{
			String strKey 				= executeGetKey();
			LogWriterLib.writeQueryLog("executeGetKey", "***");
			
			String strEncryptedPWD 		= SecurityLib.xorEncrypt(strPWD, TypeX.toInt(strKey));
			
			String strBase64 				= new String(Base64.encodeBase64(strEncryptedPWD.getBytes()), "utf-8");
			// Every '+' in the Base64 text becomes '-', for example "ab+c" becomes "ab-c". '/' and
			// '=' are left for URLEncoder to percent-encode.
			strBase64 						= strBase64.replaceAll("[+]", "-");
			// Only the user id and password are URL-encoded. strDepCode, the project code and
			// strLogInfo are appended raw, so strLogInfo has to carry its own leading '&' to form
			// separate parameters.
			String strLoginQuery 			= "?ServiceName=login&pn=android&clk=android&userId="+URLEncoder.encode(strId, "utf-8")+"&password="+URLEncoder.encode(strBase64, "utf-8")+"&depCode="+strDepCode+"&loginType=1&projectLicenseCode="+m_strProjectCode+strLogInfo;
			String strLoginURL 				= "Login.do"+strLoginQuery;
			
			HttpPost objHttpLogin 				= getHttpPost(strLoginURL,"text/html");
			// BasicResponseHandler returns the body for a 2xx status and throws
			// HttpResponseException for a status of 300 or more, which ends up in the generic
			// catch.
			strResult 						= m_objHttpClient.execute(objHttpLogin, new BasicResponseHandler());
		}
		catch (ConnectTimeoutException e)
		{
			// The timeout text is stored before throwing, so the login result holds a reason even
			// though the method exits with an exception.
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));		
			throw PQRemoteException.create
			(
				this
				, e.getMessage()
				, ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2)
			);
		}
		catch (SocketTimeoutException e)
		{
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));
			throw PQRemoteException.create
			(
				this
				, e.getMessage()
				, ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2)
			);
		}
		catch (Exception e)
		{
			throw PQRemoteException.create
			(
				this
				, e.getMessage()
				, ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2)
			);
		}
		
		// Only the exact string "Y" counts as success. A null or empty body returns false without
		// touching UserInfo.
		if (strResult != null&& strResult.equals("Y") )
		{
			bResult 		= true;
		}
		else if (!StringLib.isEmpty(strResult))
		{
			UserInfo.setLoginResult(strResult);
		}
		
		return bResult;
	}
}
