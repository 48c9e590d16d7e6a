package com.zalvetia.android.http;

import java.io.IOException;

/**
 * Response converter. Converts handled response data into the final result.
 * 
 * @param <ResponseData>
 *            Response data, received as result from {@link ResponseHandler} interface method
 *            {@link ResponseHandler#handleResponse(org.apache.http.HttpResponse, Object)}
 * @param <ConverterOutput>
 *            Data type after conversion.
 * @param <ConverterInput>
 *            Auxiliary data used for conversion.
 */
public interface ResponseConverter<ResponseData, ConverterOutput, ConverterInput> {

    /**
     * Converts response.
     * 
     * @param responseData
     *            Response, received from server and handled by {@link ResponseHandler}.
     * @param converterData
     *            Auxiliary data passed for converter.
     * @return Converted response.
     * @throws IOException
     *             I/O failure during conversion.
     * @throws ResponseConverterException
     *             Response conversion failure.
     */
    public ConverterOutput convertResponse(ResponseData responseData, ConverterInput converterData)
            throws IOException, ResponseConverterException;

}
