package com.zalvetia.android.http;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;

/**
 * Static helpers only.
 */
final class Utils {

    /**
     * File name date format.
     */
    private static final String TEMP_FILE_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss";

    /**
     * Instantiation is not allowed.
     */
    private Utils() {
        // This also blocks instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Converts exception to string using printStackTrace method.
     *
     * @param error Error to transform into string.
     * @return Error description string. */
    public static String toString(Throwable error) {
        if (error == null) {
            return null;
        } else {
            StringWriter strWriter = new StringWriter();
            // PrintWriter(Writer) adds no buffer, so the trace is already in strWriter without a
            // flush.
            PrintWriter printWriter = new PrintWriter(strWriter);
            error.printStackTrace(printWriter);
            return strWriter.toString();
        }
    }

    /**
     * Creates String description of the ProtocolVersion.
     *
     * @param protocolVersion Instance of ProtocolVersion that should be transformed to string.
     * @return String representation of the ProtocolVersion. */
    private static String toString(ProtocolVersion protocolVersion) {
        // Produces, for example, "HTTP/1.1".
        return (protocolVersion == null) ? null :
                String.format("%s/%d.%d", protocolVersion.getProtocol(),
                        protocolVersion.getMajor(), protocolVersion.getMinor());
    }

    /**
     * Creates String description of the request line.
     *
     * @param httpRequest Instance of HttpRequest which line should be transformed to string.
     * @return String representation of the request line. */
    public static String toString(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        } else {
            RequestLine requestLine = httpRequest.getRequestLine();
            // Produces, for example, "GET /a?b=1 HTTP/1.1".
            return (requestLine == null) ? null :
                    String.format("%s %s %s", requestLine.getMethod(), requestLine.getUri(),
                            toString(requestLine.getProtocolVersion()));
        }
    }

    /**
     * Creates String description of the status line.
     * @return String representation of the status line. */
    public static String toString(HttpResponse httpResponse) {
        if (httpResponse == null) {
            return null;
        } else {
            StatusLine statusLine = httpResponse.getStatusLine();
            // Produces, for example, "HTTP/1.1 200 OK".
            return (statusLine == null) ? null :
                    String.format("%s %s %s", toString(statusLine.getProtocolVersion()),
                            statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
    }

    /**
     * Creates temporary file inside specified directory.
     * If {@code isDirectory} is true then directory will be created instead of a file.
     *
     * @param isDirectory Boolean flag indicating processes directory creating.
     * @param prefixName Prefix of the directory name.
     * @param suffixName Suffix of the directory.
     * @param parentDirectory Parent directory where new directory should be created. */
    public static File createTempFile(
            boolean isDirectory, String prefixName, String suffixName, File parentDirectory)
            throws IOException {
        // The result is ignored. A missing parent makes File.createTempFile fail below.
        parentDirectory.mkdirs();
        Date currentDate = new Date();
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
        // date has one-second resolution, and the random part added by File.createTempFile keeps
        // names unique.
        String formatedDate = new SimpleDateFormat(TEMP_FILE_DATE_FORMAT).format(currentDate);
        if (TextUtils.isEmpty(prefixName)) {
            // File.createTempFile needs a prefix of at least three characters, and the date keeps
            // the prefix long enough even when none is given. Given "log", the prefix becomes
            // "log_<date>_".
            prefixName = String.format("%s_", formatedDate);
        } else {
            prefixName = String.format("%s_%s_", prefixName, formatedDate);
        }
        // A null suffix would make File.createTempFile use ".tmp".
        if (suffixName == null) {
            suffixName = "";
        }
        File result = File.createTempFile(prefixName, suffixName, parentDirectory);
        if (isDirectory) {
            // The temp file only reserves a unique name. It is replaced by a directory of the same
            // name, and the check below catches a failed replacement.
            result.delete();
            result.mkdirs();
            if (!result.isDirectory()) {
                throw new IOException("temp directory hasn't been created: " + result);
            }
        }
        return result;
    }
}
