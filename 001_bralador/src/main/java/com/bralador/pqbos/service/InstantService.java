/*
 * Base class for the service clients, holding the shared DefaultHttpClient and the server URL. It
 * builds HttpPost objects for the Apache client and also drives a plain HttpURLConnection path. On
 * that path a subclass calls createURLobj to fix the port, opens the connection, sets POST, and
 * calls setPropertyUrlConnection before any I/O. It then calls sendRequest, which writes one
 * Java-serialized object through openOutputStream and closeOutputStream, and finally reads the
 * connection's input stream.
 */
package com.bralador.pqbos.service;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstantService 
{
	private String m_strProjectCode 	= "";
	private String m_strServerUrl 		= "";
	/**
	 * Protected so that subclasses can execute requests on it; MobileService checks it for null
	 * before posting.
	 */
	protected DefaultHttpClient m_objHttpClient;
	
	public InstantService(DefaultHttpClient objHttpCilent, String strProjectCode, String strServerUrl)
	{
		this.m_objHttpClient 		= objHttpCilent;
		this.m_strProjectCode 	= strProjectCode;
		this.m_strServerUrl 		= strServerUrl;
	}
	
	/**
	 * The request path is appended by plain concatenation, so any separator must already be at the
	 * end of m_strServerUrl.
	 */
	protected HttpPost getHttpPost(String strRequest, String strContentType) 
	{
		HttpPost objHttpPost = new HttpPost(m_strServerUrl + strRequest);
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", strContentType);
		return objHttpPost;
	}
	
	/**
	 * The concatenated string is parsed, then rebuilt with the same protocol, host and file (path
	 * plus query) but with the port forced to nPostPort. For example, a parsed port of 8080 with
	 * nPostPort 9090 yields port 9090. On a malformed string the stack trace is printed and null
	 * is returned.
	 */
	public URL createURLobj(String strServerUrl, String strParam, int nPostPort)
	{
		URL url = null;
		try
		{
			url = new URL(strServerUrl+strParam);
			url = new URL(url.getProtocol(), url.getHost(), nPostPort, url.getFile());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * This must run before the connection is opened, because URLConnection accepts request
	 * properties only before connecting. Both timeouts are 5 seconds, and the session key is sent
	 * as the JSESSIONID cookie.
	 */
	public void setPropertyUrlConnection(URLConnection huc , String strJSessionKey)
	{
		huc.setUseCaches(true);
		huc.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		huc.setRequestProperty("Content-Type","application/octet-stream");
		huc.setRequestProperty("Cookie", "JSESSIONID=" + strJSessionKey);
		huc.setConnectTimeout(1000 * 5);
		huc.setReadTimeout(1000 * 5);
		huc.setDoInput(true);
		huc.setDoOutput(true);
	}
	
	/**
	 * The whole object goes into the request body with Java serialization. An IOException is
	 * printed and swallowed, so the caller sees no error at this point.
	 */
	public void sendRequest( HttpURLConnection objURLConnection, Object objRequest )
	{
		ObjectOutputStream objOutStream = openOutputStream(objURLConnection);
		// No stream (server unreachable): send nothing; reading the answer then fails with an IOException.
		if( objOutStream == null )
		{
			return;
		}
		try
		{
			objOutStream.writeObject(objRequest);
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the ObjectOutputStream flushes the BufferedOutputStream; without this step
			// the buffered bytes would not reach the connection.
			closeOutputStream(objOutStream);
		}
	}
	
	/**
	 * getOutputStream opens the connection, and the ObjectOutputStream constructor writes the
	 * serialization header at once. The method returns null when either step throws an
	 * IOException.
	 */
	public ObjectOutputStream openOutputStream( HttpURLConnection objURLConnection )
	{
		ObjectOutputStream objObjectOutputStream = null;

		try
		{
			OutputStream objOutputStream = objURLConnection.getOutputStream();
			if( objOutputStream != null )
			{
				BufferedOutputStream objBufferedOutputStream = new BufferedOutputStream(objOutputStream);
				if( objBufferedOutputStream != null )
				{
					objObjectOutputStream = new ObjectOutputStream(objBufferedOutputStream);
				}
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		return objObjectOutputStream;
	}
	
	public void closeOutputStream(ObjectOutputStream objOutStream)
	{
		try
		{
			if( objOutStream != null )
			{
				objOutStream.close();
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
	
}
