package com.zalvetia.android.http;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Response handler interface. Used by http engine for processing response, received from server.
 * This interface melts two meanings:
 * <ul>
 * <li>Processes server error
 * <li>Parses its body and returns the parsed data
 * </ul>
 * 
 * @param <ResponseData>
 *            Data type after response parsing.
 * @param <HandlerInput>
 *            Auxiliary data passed for parser.
 */
public interface ResponseHandler<ResponseData, HandlerInput> {

    /**
     * Parses response on receiving from server. This method is called in network thread.
     * 
     * @param response
     *            Content received from HTTP server.
     * @param handlerData
     *            Additional data for parser.
     * @return Parsed data. This data is ready for conversion.
     * @throws IOException
     *             I/O failure during response processing.
     * @throws ResponseHandlerException
     *             Some error occurred during response processing.
     * @throws HttpStatusException
     *             Server returned an error.
     */
    public ResponseData handleResponse(HttpResponse response, HandlerInput handlerData)
            throws IOException, ResponseHandlerException, HttpStatusException;

}
