package com.bralador.pqbos.service;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HTTP client whose http and https schemes default to the given ports, so a URL without a
 * port goes to the project's server ports.
 */
public class HttpSSLClient extends DefaultHttpClient {
	private int m_nPostPort = 8080;
	private int m_nSSLPort = 8443;

	public HttpSSLClient(int nPostPort, int nSSLPort) {
		super();
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
		// The connect and read timeouts of DataService's own connections
		HttpConnectionParams.setConnectionTimeout(getParams(), 5000);
		HttpConnectionParams.setSoTimeout(getParams(), 5000);
	}

	public HttpSSLClient(ClientConnectionManager objManager, HttpParams objParams, String strUrl) {
		super(objManager, objParams);
	}

	@Override
	public ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry objRegistry = new SchemeRegistry();
		objRegistry.register(new Scheme("http", m_nPostPort, PlainSocketFactory.getSocketFactory()));
		objRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), m_nSSLPort));
		return new BasicClientConnectionManager(objRegistry);
	}

	/**
	 * A target without a port gets its scheme's port from the registry (HttpRoute alone would
	 * take 80/443).
	 */
	@Override
	protected HttpRoutePlanner createHttpRoutePlanner() {
		final SchemeRegistry objRegistry = getConnectionManager().getSchemeRegistry();
		return new DefaultHttpRoutePlanner(objRegistry) {
			@Override
			public HttpRoute determineRoute(HttpHost objTarget, HttpRequest objRequest, HttpContext objContext) throws HttpException {
				if (objTarget != null && objTarget.getPort() < 0) {
					int nPort = objRegistry.getScheme(objTarget).getDefaultPort();
					objTarget = new HttpHost(objTarget.getHostName(), nPort, objTarget.getSchemeName());
				}
				return super.determineRoute(objTarget, objRequest, objContext);
			}
		};
	}
}
