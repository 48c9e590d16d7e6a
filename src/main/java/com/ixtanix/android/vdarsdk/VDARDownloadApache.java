package com.ixtanix.android.vdarsdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class VDARDownloadApache extends VDARDownload {
    private Map<String, String> postData = null;
    private boolean compressPostData = false;
    private InputStream postDataStr = null;
    private File outputFile = null;
    private int postDataLength = 0;

    private ByteArrayOutputStream outputBuf = null;

    /**
     * One connection manager and one HTTP client are shared by every download.
     */
    private static ClientConnectionManager connectionManager = SecureHTTPClient.getSSLClientConnectionManager();
    private static SecureHTTPClient httpClient;
    static {

        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Create the client.
        httpClient = new SecureHTTPClient(connectionManager, params);
    }

    // Low level download constructor: can be used to perform a request without any parameters of to send a single parameter that won't be url-encoded
    VDARDownloadApache(URL url, InputStream postData, int postDataLength, HashMap<String, String> headers, Observer obs) {
        // The caller's headers map is used as given. fillHeaders() then adds engine headers into
        // that same map.
        super(url, postData, obs);
        if(obs != null)
            addObserver(obs);

        this.postDataLength = postDataLength;
        compressPostData = false;
        outputFile = null;
        postDataStr = postData;
        this.headers = headers;
        // Set file url.
        this.url = url;
        // Set file size.
        size = -1;
        // Set downloaded bytes to 0.
        downloaded = new AtomicInteger(0);
        // Set status to downloading.
        status = DOWNLOADING;
        // outputFile is always null in this constructor, so the response is always buffered in
        // memory.
        if (outputFile == null) {
            outputBuf = new ByteArrayOutputStream();
        }
        fillHeaders();

        // Begin file download.
        download();
    }

    // If postData != null and compressPostData is true, postData must contain a single value to be deflated
    VDARDownloadApache(URL url, Map<String, String> postData, boolean compressPostData, File outputFile, Observer obs) {
        super(url, postData, compressPostData, outputFile, obs);
        // Compressed mode sends a single value, so this fails with InternalError before any thread
        // starts.
        if (compressPostData && postData != null && postData.size() > 1) {
            throw new InternalError("Compressing multiple key/value pairs for VDARDownload request is not permitted.");
        }
        // The observer is added before download() starts the thread, so it sees every
        // notification.
        if(obs != null)
            addObserver(obs);

        this.compressPostData = compressPostData;
        this.postData = postData;
        this.outputFile = outputFile;
        // Set file url.
        this.url = url;
        // Set file size.
        size = -1;
        // Set downloaded bytes to 0.
        downloaded = new AtomicInteger(0);
        // Set status to downloading.
        status = DOWNLOADING;
        if (outputFile == null) {
            outputBuf = new ByteArrayOutputStream();
        }
        fillHeaders();

        // Begin file download.
        download();
    }

    @Override
    String getContentAsString() {
        if (status == COMPLETE && outputBuf != null) {
            // The bytes are decoded with the platform default charset.
            return new String(outputBuf.toByteArray());
        }
        return null;
    }

    @Override
    byte[] getContent() {
        if (status == COMPLETE && outputBuf != null) {
            return outputBuf.toByteArray();
        }
        return null;
    }

    // Cancel this download.
    @Override
    void cancel()
    {
        // Only the status flag changes. The read loop stops before its next read, and because
        // status is no longer DOWNLOADING it is never set to COMPLETE.
        status = CANCELLED;
        stateChanged();
    }

    private void error()
    {
        status = ERROR;
        stateChanged();
    }

    // Start downloading file.
    private void download()
    {
        Thread thread = new Thread(this);
        thread.setName("VDARDownloadApache");
        thread.start();
    }

    // Download file.
    public void run() {
        RandomAccessFile file = null;
        InputStream stream = null;

        try {
            HttpUriRequest req;

            if (postData == null && postDataStr == null) {
                req = new HttpGet(url.toURI());
            }
            else if (compressPostData && postData != null) {
                // Special Case :
                // -> Deflate and optimize request
                // -> Special parameter for server : binReq

                URL urlProxy = new URL(url.toString() + "?binReq=1");
                req = new HttpPost(urlProxy.toURI());

                // Get value from requests params
                String value = postData.values().iterator().next();

                // Compress value using deflate
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);

                byte[] bInput = value.getBytes("UTF-8");

                deflater.setInput(bInput);
                deflater.finish();

                // Deflate until the whole stream is written, as it may be longer than the input
                ByteArrayOutputStream compressed = new ByteArrayOutputStream(bInput.length + 16);
                byte[] chunk = new byte[1024];
                while (!deflater.finished()) {
                    int n = deflater.deflate(chunk);
                    compressed.write(chunk, 0, n);
                }
                // This releases the deflater's native memory.
                deflater.end();

                byte[] bOutput = compressed.toByteArray();
                int nCompressionLength = bOutput.length;

                ByteArrayInputStream streamB = new ByteArrayInputStream(bOutput, 0, nCompressionLength);

                ((HttpPost) req).setEntity(new InputStreamEntity(streamB, nCompressionLength));
            }
            else {
                req = new HttpPost(url.toURI());
                if (postData != null) {
                    ArrayList<NameValuePair> arr = new ArrayList<NameValuePair>();
                    for(String k : postData.keySet()) {
                        arr.add(new BasicNameValuePair(k, postData.get(k)));
                    }
                    ((HttpPost) req).setEntity(new UrlEncodedFormEntity(arr));
                } else if (postDataStr != null) {
                    ((HttpPost) req).setEntity(new InputStreamEntity(postDataStr, postDataLength));
                }
            }
            if (headers != null) {
                for (Map.Entry<String, String> e: headers.entrySet()) {
                    String key = e.getKey();
                    String value = e.getValue();
                    // setHeader replaces any header of the same name already on the request.
                    req.setHeader(key, value);
                }
            }
            HttpResponse resp = httpClient.execute(req);
            HttpEntity ent = resp.getEntity();
            // The code is stored before the check, so it is also available after a failure.
            serverCode = resp.getStatusLine().getStatusCode();

            // Any non-2xx status, for example 404, becomes "Server error 404" and the body is only
            // drained, so that the connection goes back to the shared pool.
            if (resp.getStatusLine().getStatusCode() / 100 != 2) {
                if (ent != null)
                    ent.consumeContent();
                errorMessage = "Server error "+resp.getStatusLine().getStatusCode();
                error();
                return;
            }
            int respSize = 0;
            try {
                // Without a Content-Length header, getFirstHeader returns null. The resulting
                // exception leaves respSize at 0.
                respSize = Integer.parseInt(resp.getFirstHeader("Content-Length").getValue());
            } catch (Exception e) {
                // Default value used if error
            }
            // size stays -1 unless the length is greater than 1. Observers are told once when it
            // becomes known.
            if (size == -1 && respSize > 1) {
                size = respSize;
                stateChanged();
            }

            // Open file.
            if (outputFile != null) {
                file = new RandomAccessFile(outputFile, "rw");
                file.seek(0);
                file.setLength(0);
            }

            byte buffer[];

            buffer = new byte[MAX_BUFFER_SIZE];
            stream = ent.getContent();

            // Download file.
            while (status == DOWNLOADING) {
                // Read from server into buffer.
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }

                // Write buffer to file.
                if (outputFile != null) {
                    file.write(buffer, 0, read);
                }
                else {
                    outputBuf.write(buffer, 0, read);
                }

                // Observers are notified after every chunk of up to 8096 bytes, on the download
                // thread.
                downloaded.addAndGet(read);
                stateChanged();
            }

            /* Change status to complete if this point was
               reached because downloading has finished. */
            if (status == DOWNLOADING) {
                status = COMPLETE;
                stateChanged();
            }
        } catch (Exception e) {
            // getMessage() may be null, so errorMessage can be null after an error.
            errorMessage = e.getMessage();
            error();
        } finally {
            // Close file.
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {}
            }

            // Close connection to server.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // Notify observers that this download's status has changed.
    private void stateChanged()
    {
        // Without setChanged(), notifyObservers() does nothing.
        setChanged();
        notifyObservers();
    }
}
