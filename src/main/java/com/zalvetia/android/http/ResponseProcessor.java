package com.zalvetia.android.http;

/**
 * Response processor helper interface which extends {@link ResponseHandler} and
 * {@link ResponseConverter} interfaces. For some cases it's useful to implement one processor for
 * {@link HttpEngine} method calls.
 * 
 * @param <ResponseData>
 *            Response data, received as result from {@link ResponseHandler} interface method
 *            {@link ResponseHandler#handleResponse(org.apache.http.HttpResponse, Object)}
 * @param <HandlerInput>
 *            Auxiliary data passed for parser.
 * @param <ConverterOutput>
 *            Data type after conversion.
 * @param <ConverterInput>
 *            Auxiliary data used for conversion.
 */
public interface ResponseProcessor<ResponseData, HandlerInput, ConverterOutput, ConverterInput>
        extends ResponseHandler<ResponseData, HandlerInput>,
        ResponseConverter<ResponseData, ConverterOutput, ConverterInput> {

}
