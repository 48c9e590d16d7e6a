/*
 * Gathers static helpers for Apache HttpClient on Android: a connectivity check, the status check
 * used by the response handlers, socket factories, a client wired with both factories, and a
 * credentials provider. createHttpsClient builds its https scheme from createHttpsSocketFactory.
 * That method tries the nested TLS factory and falls back to the library default if the nested one
 * cannot be constructed.
 */
package com.zalvetia.android.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalvetia.android.http.HttpStatusException;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Utils class which contain some helpful methods for network related tasks
 */
public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Check if any network connection is available or not
     *
     * @param ctx the application Context
     * @return true if a network connection is up
     */
    public static boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network yields null, which is reported as unavailable.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo == null) {
            return false;
        }

        // A network that is still connecting already counts as available.
        return activeNetInfo.isConnectedOrConnecting();
    }

    public static void checkStatusLine(HttpResponse response) throws HttpStatusException {
        checkStatusLine(response.getStatusLine());
    }

    /**
     * Only exactly 200 passes; any other code, including other 2xx codes such as 201 or 204,
     * throws HttpStatusException carrying the status line.
     */
    public static void checkStatusLine(StatusLine statusLine) throws HttpStatusException {
        if (statusLine.getStatusCode()  != HttpStatus.SC_OK) {
            throw new HttpStatusException(statusLine);
        }
    }

    public static SocketFactory createHttpSocketFactory() {
        return PlainSocketFactory.getSocketFactory();
    }

    public static SocketFactory createHttpsSocketFactory() {
        SSLSocketFactory sslSocketFactory;
        try {
            sslSocketFactory = new HttpsSocketFactory();
        } catch (Exception ex) {
            // Any failure while building the TLS factory is logged and replaced by the library's
            // default SSL factory, so callers always get a factory.
            Log.e("ZalvetiaHttpEngine", "cannot initialize custom SSL socket factory, use default", ex);
            sslSocketFactory = SSLSocketFactory.getSocketFactory();
        }

        return sslSocketFactory;
    }

    public static DefaultHttpClient createHttpsClient() {
        return createHttpsClient(new BasicHttpParams());
    }

    public static DefaultHttpClient createHttpsClient(HttpParams httpParams) {

        SchemeRegistry httpScheme = new SchemeRegistry();
        httpScheme.register(new Scheme("http", createHttpSocketFactory(), 80));
        httpScheme.register(new Scheme("https", createHttpsSocketFactory(), 443));

        // SingleClientConnManager holds one connection, so a client built here serves one request
        // at a time; the same params object configures both the manager and the client.
        ClientConnectionManager con = new SingleClientConnManager(httpParams, httpScheme);
        return new DefaultHttpClient(con, httpParams);
    }

    public static CredentialsProvider createBasicCredentialsProvider(String login, String password) {
        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        // The credentials apply to any host and any port, so they are offered to whichever server
        // asks for authentication.
        credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), new UsernamePasswordCredentials(login, password));
        return credentialsProvider;
    }

    /**
     * An SSL socket factory whose sockets come from its own TLS context through the two overridden
     * createSocket methods.
     */
    private static class HttpsSocketFactory extends SSLSocketFactory {

        private final SSLContext sslContext;

        public HttpsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            super(KeyStore.getInstance(KeyStore.getDefaultType()));

            // No client key material is supplied, and the default source of randomness is used.
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Checks the server certificate against the requested host with the superclass's
            // verifier before returning; a mismatch throws, so the layered socket never reaches
            // the caller.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the TLS context; the caller connects it.
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
