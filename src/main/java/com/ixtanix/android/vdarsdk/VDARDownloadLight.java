package com.ixtanix.android.vdarsdk;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

/**
 * The class provide a methode for downloading content from the Web in background.
 * It runs the download on a plain thread. <br/>
 * 
 * It's an internal class of the framework and not expected to be used directly.
 * 
 */
public class VDARDownloadLight extends VDARDownload {

	/** Tunnel for POST request arguments. */
	private Map<String, String> postData = null;
	private boolean compressPostData = false;
	
	/** Where to stored what has been downloaded */
	private File outputFile = null;
	private ByteArrayOutputStream outputBuf = null;

	/** Create a download task, associated with the given observer. This observer is not mandatory. Start download. */
	VDARDownloadLight(URL url, Map<String, String> postData, boolean compressPostData, File outputFile, Observer obs) {	
		super(url, postData, compressPostData, outputFile, obs);
        disableConnectionReuseIfNecessary();
        
        // A compressed body carries a single value with no key, so more than one pair is rejected
        // before the download starts.
        if (compressPostData && postData != null && postData.size() > 1) {
            throw new InternalError("Compressing multiple key/value pairs for VDARDownload request is not permitted.");
        }

		if (obs != null) {
			this.addObserver(obs);
		}

		// Init the object
        this.compressPostData = compressPostData;
		this.postData = postData;
		this.outputFile = outputFile;
		this.url = url;
		// size -1 means the length is not known yet; it keeps that value when the server reports
		// no usable length.
		size = -1;
		downloaded = new AtomicInteger(0);
		status = DOWNLOADING;
		// Without an output file the content is kept in memory, and only then can getContent()
		// return it.
		if (this.outputFile == null) {
			outputBuf = new ByteArrayOutputStream();
		}
		// Observers are added above so they receive every notification, because the thread starts
		// here, in the constructor.
		download();
		
	}
	
	/** Disable HTTP keep-alive on old API levels */
	@SuppressWarnings("deprecation")
	private void disableConnectionReuseIfNecessary() {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	        System.setProperty("http.keepAlive", "false");
	    }
	}

	/** Get the downloaded content as a string */
	String getContentAsString() {
		// Returns null until status is COMPLETE, and always returns null for downloads written to a file.
		if (status == COMPLETE && outputBuf != null) {
			return new String(outputBuf.toByteArray());
		}
		return null;
	}
	
	/** Get the downloaded content as bytes */	
	byte[] getContent() {
        if (status == COMPLETE && outputBuf != null) {
            return outputBuf.toByteArray();
        }
        return null;
	}
	
	
	/** Ask for the cancelation of the download process */
	void cancel() {
		// The read loop checks status before each chunk, so the transfer stops at the next read
		// and completion is never reported.
		status = CANCELLED;
		stateChanged();
	}

	/** Error exit */
	private void error() {
		status = ERROR;
		stateChanged();
	}

	/** Start the download in background */
	private void download() {
		Thread theThread = new Thread(this);		
		theThread.setName("VDARDownloadLight");
		theThread.start();
	}
	

	
	/** Download the content defined by the url. */
	public void run() {
		
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		RandomAccessFile raFile = null;

		try {
            

            if (postData != null) {
            	URL targetURL = this.url; 
            	if (compressPostData) {
            		targetURL = new URL(this.url.toString() + "?binReq=1");
            	} 
            	
	            urlConnection = (HttpURLConnection)targetURL.openConnection();	
	            urlConnection.setRequestMethod("POST");
	            	
	        	if (compressPostData) {
	        		// Only the single value is compressed and sent; its key is not sent.
	        		String value = postData.values().iterator().next();
		            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		            byte[] bytes = value.getBytes("UTF-8");
		            deflater.setInput(bytes);
		            deflater.finish();
		            // Deflate until the whole stream is written, as it may be longer than the input
		            ByteArrayOutputStream compressed = new ByteArrayOutputStream(bytes.length + 16);
		            byte[] chunk = new byte[1024];
		            while (!deflater.finished()) {
		            	compressed.write(chunk, 0, deflater.deflate(chunk));
		            }
		            deflater.end();
		            byte[] compressedBytes = compressed.toByteArray();
		            int nbOfByteCompressed = compressedBytes.length;
		            urlConnection.setDoOutput(true);
		            // The fixed length is the compressed size, so only those bytes of the buffer
		            // are written.
		            urlConnection.setFixedLengthStreamingMode(nbOfByteCompressed);

		            OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
		            output.write(compressedBytes, 0, nbOfByteCompressed);
		            output.close();
	        	} else {
		        	// List of values to POST
		            String postParams = "";
		            for (String key:postData.keySet()) {
		            	String param = "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(postData.get(key), "UTF-8");
		            	postParams += param;
		            }
		            if (postParams.length()>0) {
		            	// Drops the leading "&": "&a=1&b=2" becomes "a=1&b=2". An empty map sends
		            	// an empty body.
		            	postParams = postParams.substring(1);
		            }
	
		            byte[] bytesStr = postParams.getBytes("UTF-8");
		            urlConnection.setDoOutput(true);
		            urlConnection.setFixedLengthStreamingMode(bytesStr.length);
	
		
		            OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
		            output.write(bytesStr);
		            output.close();
	        	}
            } else {
	            urlConnection = (HttpURLConnection) this.url.openConnection();
	            urlConnection.setRequestMethod("GET");
            }
            
			urlConnection.connect();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			
			// Handle error
			int responseCode = urlConnection.getResponseCode();
			// Any status outside 200-299 fails, e.g. 404 / 100 = 4.
			if (responseCode / 100 != 2) {
				errorMessage = "Server error " + responseCode;
				error();
				return;
			}

			// Else download the file
			int fileLength = urlConnection.getContentLength();
			// size is set only once, and only when the server reports more than one byte.
			if (size == -1 && fileLength > 1) {
				size = fileLength;
				stateChanged();
			}
			if (outputFile != null) {
				raFile = new RandomAccessFile(outputFile, "rw");
				// Writing starts at offset 0 of the file, and any older, longer content is dropped.
				raFile.seek(0);
				raFile.setLength(0);
			}
			byte data[] = new byte[MAX_BUFFER_SIZE];
			int count;
			while (status == DOWNLOADING && (count = inputStream.read(data)) != -1) {
				if (outputFile != null) {
					raFile.write(data, 0, count);
				} else {
					outputBuf.write(data, 0, count);
				}
			
				// Observers are notified after every chunk with the running total.
				downloaded.addAndGet(count);
				stateChanged();
			}
			try {
				inputStream.close();
			} catch (Exception e) {

			}

			if (status == DOWNLOADING) { // Only mark as complete if not cancelled meanwhile
				status = COMPLETE;
				stateChanged();
			}

		} catch (Exception e) {
			// Covers URL, I/O and encoding failures; getMessage() may return null.
			errorMessage = e.getMessage();
			error();
		} finally {
			// Runs on every path, including the early return on a server error.
			if (raFile != null) {
				try {
					raFile.close();
				} catch (Exception ex) {

				}
			}
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception ex) {

				}
			}
		}

	}


	/** Notify observers a state of the download has changed */
	private void stateChanged() {
		setChanged();
		notifyObservers();
	}
}
