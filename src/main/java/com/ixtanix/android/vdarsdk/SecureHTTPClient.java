package com.ixtanix.android.vdarsdk;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the downloads of the SDK. HTTPS connections check the certificate and the host name
 * of the server as the platform does.
 */
class SecureHTTPClient extends DefaultHttpClient {

	/**
	 * Return a connection manager for HTTP and HTTPS which the download threads can share.
	 * @return the connection manager.
	 */
	static ClientConnectionManager getSSLClientConnectionManager(){
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new ThreadSafeClientConnManager(registry);
	}

	SecureHTTPClient(ClientConnectionManager connectionManager, HttpParams params){
		super(connectionManager, params);
	}
}
