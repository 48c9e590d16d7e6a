/*
 * Base for asynchronous HTTP downloads requested by the engine, extending Observable so that
 * listeners can follow progress. It holds the state that subclasses fill in and update (URL,
 * expected size, an atomic byte counter, status, error text, server code and request headers) and
 * exposes getters for it. Each createDownloader overload ends in a VDARDownloadApache constructor.
 * fillHeaders merges engine-supplied headers into the request headers.
 */
package com.ixtanix.android.vdarsdk;

import android.os.Build;

import com.ixtanix.android.vdarsdk.jni.StringStringMap;
import com.ixtanix.android.vdarsdk.jni.StringStringMapIterator;
import com.ixtanix.android.vdarsdk.jni.StringStringMapIteratorElement;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

/** Class to simplify the download of files by the VDAR engine.
 *
 */

abstract class VDARDownload extends Observable implements Runnable {
    // status
    public static final int DOWNLOADING = 0;
    public static final int COMPLETE = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;

    /**
     * Indexed by the status constants, so STATUSES[COMPLETE] is "Complete".
     */
    public static final String[] STATUSES = {
        "Downloading",
        "Paused",
        "Complete",
        "Cancelled",
        "Error"
    };


    protected static final int MAX_BUFFER_SIZE = 8096;

    protected URL url;

    /**
     * Expected byte count; subclasses start it at -1 and set it from Content-Length.
     */
    protected int size;
    /**
     * The download thread adds to it while the getters may run on other threads.
     */
    protected AtomicInteger downloaded;
    protected int status;
    protected String errorMessage = null;
    protected HashMap<String, String> headers = null;

    protected int serverCode;


    /**
     * Both base constructors leave every field unset; subclass constructors assign url, size,
     * downloaded and status themselves.
     */
    VDARDownload(URL url, Map<String, String> postData, boolean compressPostData, File outputFile, Observer obs) {
    }

    // Low level download constructor: can be used to perform a request without any parameters of to send a single parameter that won't be url-encoded
    VDARDownload(URL url, InputStream postData, Observer obs) {
    }


    VDARDownload(URL url, Map<String, String> postData, boolean compressPostData, Observer obs) {
        this(url, postData, compressPostData, null, obs);
    }

    VDARDownload(URL url, Observer obs) {
        this(url, null, false, null, obs);
    }


    String getUrl()
    {
        return url.toString();
    }

    int getSize()
    {
        return size;
    }

    String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Percentage of size received, e.g. 4048 of 8096 bytes gives 50.0; with float division, a size
     * of 0 yields infinity or NaN rather than throwing.
     */
    float getProgress()
    {
        return (float)downloaded.intValue() / size * 100;
    }

    int getStatus()
    {
        return status;
    }

    int getServerStatusCode() {
        return serverCode;
    }

    abstract void cancel();

    abstract byte[] getContent();

    abstract String getContentAsString();


    /**
     * Picks a class by API level (the Apache one below 9), while the createDownloader overloads
     * construct VDARDownloadApache directly.
     */
    static Class<? extends VDARDownload> getPlatformDownloader() {
        if (Build.VERSION.SDK_INT < 9) { // For Android < 2.3
            return VDARDownloadApache.class;
        }
        else {
            return VDARDownloadLight.class;
        }
    }

    /**
     * Returns an object whose download thread has already started, because the subclass
     * constructor calls download().
     */
    static VDARDownload createDownloader(URL url, Map<String, String> postData, boolean compressPostData, File outputFile, Observer obs) {
            return new VDARDownloadApache(url, postData, compressPostData, outputFile,  obs);
    }

    static VDARDownload createDownloader(URL url, InputStream postData, int dataLength, HashMap<String, String> headers, Observer obs) {
            return new VDARDownloadApache(url, postData, dataLength, headers, obs);
    }

    static VDARDownload createDownloader(URL url, Map<String, String> postData, boolean compressPostData, Observer obs) {
        return createDownloader (url, postData, compressPostData, null,  obs);
    }

    static VDARDownload createDownloader(URL url, Observer obs) {
        return createDownloader (url, null, false, null,  obs);
    }

    /**
     * Does nothing unless both the model manager and its engine exist. Otherwise it creates the
     * map if needed and copies each engine header into it, replacing any entry with the same key.
     */
    protected void fillHeaders() {
        if (VDARModelManager.getInstance() != null && VDARModelManager.getInstance().getEngine() != null) {
            if (headers == null) {
                headers = new HashMap<String,String>(5);
            }
            StringStringMap map = new StringStringMap();
            VDARModelManager.getInstance().getEngine().getHeadersForRessourceLoader(map);
            StringStringMapIterator it = map.iterator();
            while (it.hasNext()) {
                StringStringMapIteratorElement entry = it.next();
                headers.put(entry.getKey(), entry.getValue() );
            }
        }
    }


}
