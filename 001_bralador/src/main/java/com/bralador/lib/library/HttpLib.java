/*
 * Sends a form-encoded POST and returns the response body as a string, or null when there is no
 * body or an exception is caught. createHttpClient takes an explicit port out of the URL and
 * builds an HttpSSLClient from it. executeHttpPost posts to the URL with its port still in place
 * and shuts that per-call client down afterwards.
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.pqbos.service.HttpSSLClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpLib {
	protected static DefaultHttpClient createHttpClient(String strUrl, int timeout) {

		int nPostPort = 8080;
		int nSSLPort = 8443;
		try {
			URI objUrl = new URI(strUrl);
			int nPort = objUrl.getPort();
			String strScheme = objUrl.getScheme();

			if (strScheme.equalsIgnoreCase("http") && nPort != -1) {
				nPostPort = nPort;
				strUrl = strUrl.replace(":" + nPort, "");
			} else if (strScheme.equalsIgnoreCase("https") && nPort != -1) {
				nSSLPort = nPort;
				strUrl = strUrl.replace(":" + nPort, "");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();

		}

		final HttpParams objHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParams, timeout);
		HttpConnectionParams.setSoTimeout(objHttpParams, timeout);

		// This client is used only for the scheme registry of its connection manager.
		HttpSSLClient client = new HttpSSLClient(nPostPort, nSSLPort);
		ClientConnectionManager mgr = client.createClientConnectionManager();

		return new HttpSSLClient(new ThreadSafeClientConnManager(objHttpParams, mgr
				.getSchemeRegistry()), objHttpParams, strUrl);

	}

	public static String executeHttpPost(String strURL, String strPost) {

		String strResult = null;
		HttpClient httpClient = null;

		try {

			final URI objUri = new URI(strURL);
			final HttpPost httpPost = new HttpPost(objUri);

			// A null strPost throws here and ends in the catch-all, which gives a null result. An
			// empty strPost sends the POST with no body and no Content-Type.
			if (!strPost.isEmpty()) {
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httpPost.setEntity(new ByteArrayEntity(strPost.getBytes()));
			}

			httpClient = createHttpClient(strURL, 1000);

			httpClient.getParams().setParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// These are the keys that HttpConnectionParams writes, so the 1000 ms passed above
			// becomes 10000 ms in the client's parameters.
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			httpClient.getParams().setParameter("http.socket.timeout", 10000);

			final HttpResponse response = httpClient.execute(httpPost);

			final HttpEntity respEntity = response.getEntity();

			if (respEntity != null) {
				strResult = EntityUtils.toString(respEntity);
			}

		} catch (final UnknownHostException e) {
			Log.d("HttpLib", "UnknownHostException " + e.toString());
			e.printStackTrace();

		} catch (final Exception e) {
			Log.d("HttpLib", "Exception " + e.toString());
			e.printStackTrace();
		} finally {
			// Each call makes its own client: release its connections.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return strResult;
	}

}
