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
	public DataServiceParameter handleResponse(HttpResponse response) 
	{
		DataServiceParameter objOutput 	= null;
		HttpEntity objEntity 			= response.getEntity();
		InputStream objStream 			= null;
		ObjectInputStream out 			= null;
		Object objResult 				= null;
		
		try
		{
			objStream = objEntity.getContent();
			out 		= new ServiceObjectInputStream(new BufferedInputStream(objStream));
			objResult 	= (Object)out.readObject();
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
	
	public DataServiceParameter handleResponse(InputStream is) 
	{
		DataServiceParameter objOutput		= null;
		InputStream objStream 				= is;
		BufferedInputStream objBufferStream ;
		ObjectInputStream out 				= null;
		Object objResult 					= null;
		
		try
		{
			objBufferStream = new BufferedInputStream(objStream);
			out 			= new ServiceObjectInputStream(objBufferStream);
			objResult 		= (Object)out.readObject();
			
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
	
	private void getSessionID(Header[] arHeader)
	{
		DataService.s_bSessionEnable = false;
		for(int i=0;i<arHeader.length;i++)
		{
			if(arHeader[i].getName().equalsIgnoreCase("JSESSIONID"))
			{
				String strSession 				= arHeader[i].getValue();
				DataService.s_strSessionID 		= strSession;
				DataService.s_bSessionEnable 	= true;
				break;
			}
		}
	}
}
