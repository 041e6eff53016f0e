/*
 * Reads one Java-serialized DataServiceParameter either from an Apache HttpResponse body or from a
 * raw InputStream, in both cases through ServiceObjectInputStream over a buffered stream. A result
 * is returned only when the object read has exactly that class; any other class or any read
 * failure gives null, with the cause logged instead of thrown. The HttpResponse path also scans
 * the response headers for a JSESSIONID header and records it in DataService's static session
 * fields.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class DataServiceResponseHandler implements ResponseHandler<DataServiceParameter> 
{
	/**
	 * Callers must treat null as failure, because every exception is logged and swallowed here.
	 * The header scan runs after the try/catch, so the session state is refreshed even when
	 * deserialization failed.
	 */
	public DataServiceParameter handleResponse(HttpResponse response) 
	{
		DataServiceParameter objOutput 	= null;
		HttpEntity objEntity 			= response.getEntity();
		InputStream objStream 			= null;
		ObjectInputStream objInStream 	= null;
		Object objResult 				= null;
		
		try
		{
			objStream = objEntity.getContent();
			objInStream = new ServiceObjectInputStream(new BufferedInputStream(objStream));
			objResult 	= objInStream.readObject();
			// The == comparison rejects subclasses, which leave objOutput null. If readObject
			// returns null, getClass throws a NullPointerException, and the generic catch below
			// handles it.
			if(objResult.getClass() == DataServiceParameter.class )
			{
				objOutput = (DataServiceParameter) objResult;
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
		
		getSessionID(response.getAllHeaders());
		
		return objOutput;
	}
	
	/**
	 * This variant does no header handling and never closes the stream, so closing it is left to
	 * the caller.
	 */
	public DataServiceParameter handleResponse(InputStream is) 
	{
		DataServiceParameter objOutput		= null;
		BufferedInputStream objBufferStream ;
		ObjectInputStream objInStream 		= null;
		Object objResult 					= null;
		
		try
		{
			objBufferStream = new BufferedInputStream(is);
			objInStream 	= new ServiceObjectInputStream(objBufferStream);
			objResult 		= objInStream.readObject();
			
			if(objResult.getClass() == DataServiceParameter.class )
			{
				objOutput = (DataServiceParameter) objResult;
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
	
	/**
	 * The flag is cleared first, so a response without the header turns session use off. The
	 * header name is matched case-insensitively, and only the first match is kept because of the
	 * break.
	 */
	private void getSessionID(Header[] arHeader)
	{
		DataService.s_bSessionEnable = false;
		for(int i=0;i<arHeader.length;i++)
		{
			if(arHeader[i].getName().equalsIgnoreCase("JSESSIONID"))
			{
				DataService.s_strSessionID 		= arHeader[i].getValue();
				DataService.s_bSessionEnable 	= true;
				break;
			}
		}
	}
}
