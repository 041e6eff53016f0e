/*
 * Asks PortalService.do to close a model, identified by its UID, and ignores the outcome. The
 * operation and the UID travel in the URL query, the session cookie comes from the static
 * s_strJSessionKey set during login, and a serialized byte entity is written as the body. The
 * response stream is only opened and closed; every exception is printed, and nothing is returned
 * or thrown.
 */
package com.bralador.pqbos.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PortalService extends InstantService 
{
	private int nPostPort;
	public static String s_strJSessionKey;
	private String strServerUrl;
	
	public PortalService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl, int nPostPort) 
	{
		super(objHttpClient, strProjectCode, strServerUrl);
		this.strServerUrl = strServerUrl;
		this.nPostPort 			= nPostPort;
	}
	
	public void executePost(String strModelUID) 
	{	
		// The UID is concatenated without URL encoding, so it must contain no characters that need
		// escaping in a query.
		String strParam = "ServiceName=executeCloseModel&ModelUID="+strModelUID;
		HttpPost objHttpPost = getHttpPost("PortalService.do", "application/x-www-form-urlencoded");
		
		objHttpPost.setEntity(new ByteArrayEntity(strParam.getBytes()));
		HttpURLConnection huc = null;
		
		try
		{
			URL url 					= createURLobj(strServerUrl, "PortalService.do?" + strParam, nPostPort);
			huc 						= (HttpURLConnection)url.openConnection();
			huc.setRequestMethod("POST");
			setPropertyUrlConnection(huc, s_strJSessionKey);
			sendRequest(huc, new ByteArrayEntity(strParam.getBytes()));
			
			// Fetching the input stream makes the request complete; the response content is never
			// read.
			InputStream in 			= huc.getInputStream();
			
			in.close();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (HttpHostConnectException e) 
		{
			e.printStackTrace();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(huc != null)
			{
				huc.disconnect();
			}
		}
	}
}
