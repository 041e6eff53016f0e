/*
 * Calls MobileService.do by sending a Java-serialized MobileServiceParameter over
 * HttpURLConnection and reading back a serialized reply. executeModelInit and getDepList each
 * build a parameter named for the server operation, pass it through executePost and read one field
 * of the reply. The session cookie comes from the static s_strSessionID, which LoginService fills
 * during the key request. The inner handler turns a reply stream into a parameter, or into null
 * when the reply cannot be read as one.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MobileService extends InstantService 
{
	private int nPostPort;
	/**
	 * The base class keeps its URL private, so a copy is kept here for createURLobj.
	 */
	private String strServerURl = "";
	/**
	 * Shared by every instance; an unset value is sent as the text "null" in the cookie through
	 * string concatenation.
	 */
	public static String s_strSessionID;
	
	public MobileService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl, int nPostPort) 
	{
		super(objHttpClient, strProjectCode, strServerUrl);
		this.strServerURl = strServerUrl;
		this.nPostPort = nPostPort;
	}
			
	/**
	 * Returns null when executePost yields no reply object.
	 */
	public String executeModelInit(String strModelName) throws PQRemoteException
	{
		MobileServiceParameter objParam = new MobileServiceParameter("TransactionManagerForAndroid");
		objParam.setModelName(strModelName);
		
		objParam = executePost(objParam);
		return objParam != null ? objParam.getModelUID() : null;
	}
			
	/**
	 * Unlike executeModelInit, this turns a missing reply into a PQRemoteException instead of
	 * returning null.
	 */
	public JBinDataTable getDepList() throws PQRemoteException
	{
		MobileServiceParameter objParam = new MobileServiceParameter("GetDepList");
		objParam = executePost(objParam);
		
		if(objParam == null)
		{
			String strMsg		= ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1);
			String strReason	= ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_2);
			throw PQRemoteException.create(this, strMsg, strReason);
		}
		
		return objParam.getResultTable();
	}
	
	/**
	 * If m_objHttpClient is null, nothing is sent and the input parameter comes back unchanged.
	 * Otherwise the result is the deserialized reply, which may be null.
	 */
	private MobileServiceParameter executePost(MobileServiceParameter objParam) throws PQRemoteException
	{
		HttpPost objHttpPost = getHttpPost("MobileService.do", "application/octet-stream");
		HttpURLConnection huc = null;
		
		try
		{
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
			objHttpPost.setEntity(objEntity);
			if(m_objHttpClient != null)
			{
				URL url 					= createURLobj(strServerURl, "MobileService.do", nPostPort);
				huc 						= (HttpURLConnection)url.openConnection();
				huc.setRequestMethod("POST");
				setPropertyUrlConnection(huc, s_strSessionID);

				sendRequest(huc, objParam);
				
				// This blocks until the server answers. HttpURLConnection throws an IOException
				// here for an error status of 400 or more, and that becomes a PQRemoteException
				// below.
				InputStream in 			= huc.getInputStream();
				objParam 				= new MobileServiceResponseHandler().handleResponse(in);
				
				in.close();
			}
		}
		catch(IOException e)
		{
			// Only IOException and IllegalStateException are converted; other runtime exceptions
			// propagate unchanged.
			throw PQRemoteException.create
			(
				this
				, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1)
				, "IOException"
			);
		}
		catch (IllegalStateException e)
		{
			throw PQRemoteException.create
			(
				this
				, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1)
				, "IllegalStateException"
			);
		}
		finally
		{
			// Disconnecting in finally releases the connection on both success and failure.
			if(huc != null)
			{
				huc.disconnect();
			}
		}
		
		return objParam;
	}
	
	private class MobileServiceResponseHandler implements ResponseHandler<MobileServiceParameter> 
	{
		/**
		 * This variant casts directly, so a subclass is accepted. A wrong type, a null entity or
		 * any read error is swallowed and gives null.
		 */
		public MobileServiceParameter handleResponse(HttpResponse response) 
		{
			MobileServiceParameter objResult 	= null;
			HttpEntity objEntity 					= response.getEntity();			
			
			try
			{
				InputStream objStream 		= objEntity.getContent();
				ObjectInputStream objInStream = new ServiceObjectInputStream(new BufferedInputStream(objStream));
				objResult = (MobileServiceParameter) objInStream.readObject();
			}
			catch (Exception e){}
			
			return objResult;
		}
		
		public MobileServiceParameter handleResponse(InputStream is) 
		{
			MobileServiceParameter objOutput = null;
			
			try
			{
				BufferedInputStream objBufferStream = new BufferedInputStream(is);
				ObjectInputStream objInStream = new ServiceObjectInputStream(objBufferStream);
				Object objResult 				= objInStream.readObject();
				// Unlike the HttpResponse variant, the exact class test rejects subclasses; the
				// log tag reuses the DataServiceResponseHandler name.
				if(objResult.getClass() == MobileServiceParameter.class )
				{
					objOutput = (MobileServiceParameter) objResult;
				}
			}
			catch(StreamCorruptedException e)
			{
				Log.e("DataServiceResponseHandler", e.getCause()!=null?e.getCause().toString():"Stream Corrupted Exception");
			}
			catch(Exception e)
			{
				Log.e("DataServiceResponseHandler", e.getCause()!=null?e.getCause().toString():e.toString());
			}
			return objOutput;
		}
	}
}
