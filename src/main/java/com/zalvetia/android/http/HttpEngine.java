/*
 * Runs Apache HttpClient requests off the main thread and records each one. The public execute
 * assigns a hex id, logs and sniffs the request, and runs the private execute: UI-thread check,
 * optional debug delay and simulated failure, then the shared client. It then logs and sniffs the
 * response and hands it to a ResponseHandler; failures are logged, sniffed and rethrown, and
 * request and response entities are consumed in a finally block. The process overloads feed the
 * handler's result to a ResponseConverter, and the processor overloads pass one object as both.
 * The engine holds one client for every call until shutdown releases its connection manager.
 */
package com.zalvetia.android.http;

import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Http request executor with logging, sniffing and debug failure simulation. It contains a number
 * of helper methods for request execution with different response processing possibilities from
 * which useful methods are {@link #execute(HttpUriRequest request, ResponseHandler responseHandler,
 * Object handlerData)}, {@link #process(HttpUriRequest request, ResponseHandler responseHandler,
 * ResponseConverter responseConverter, Object converterData)} and overloads of them.
 * 
 * It is recommended to use one executor to process all http requests. For correct executor release
 * method {@link #shutdown()} should be called from {@link android.app.Service#onDestroy()} or
 * {@link android.app.Activity#onDestroy()}.
 * 
 * For request processing only non UI thread should be used.
 */
public class HttpEngine {

    /**
     * Pause in milliseconds before each request in debug mode; SystemClock.sleep in the private
     * execute consumes it.
     */
    private static final int DEBUG_REQUEST_TIMEOUT = 250;
    /**
     * Failure chance given to the failure calculator in debug mode; 0 is given otherwise.
     */
    private static final float DEBUG_FAILURE_PROBABILITY = 0.1F;

    public static final String TAG = "ZalvetiaHttpEngine";

    /**
     * Shared across all engines; read and incremented only inside the synchronized generateNextId.
     */
    private static volatile int NEXT_ID = 0;

    private final HttpClient httpClient;
    private final FailureCalculator failureCalculator;
    private volatile long debugTimeout;

    private final Sniffer sniffer;

    /**
     * Formats the counter as eight uppercase hex digits before incrementing, so the first ids are
     * 00000000 and 00000001, and the 27th is 0000001A; past Integer.MAX_VALUE the int wraps and
     * formats as 80000000.
     */
    private static synchronized String generateNextId() {
        return String.format("%08X", NEXT_ID++);
    }

    public HttpEngine() {
        this(false);
    }

    /**
     * Debug mode sets both the per-request delay and the failure chance; both can later be changed
     * through the setters.
     */
    public HttpEngine(boolean debugMode) {
        httpClient = createHttpClient();
        failureCalculator = new FailureCalculator(debugMode ? DEBUG_FAILURE_PROBABILITY : 0);
        debugTimeout = debugMode ? DEBUG_REQUEST_TIMEOUT : 0;
        sniffer = new Sniffer();
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers.
     */
    protected HttpClient createHttpClient() {
        // A thread-safe connection manager, so requests from several threads can share one engine.
        return new DefaultHttpClient(new ThreadSafeClientConnManager());
    }

    public File getSnifferRootDirectory() {
        return sniffer.getSnifferRootDirectory();
    }

    public void setSnifferRootDirectory(File snifferRootDirectory) {
        sniffer.setSnifferRootDirectory(snifferRootDirectory);
    }

    public long getDebugTimeout() {
        return debugTimeout;
    }

    public void setDebugTimeout(long debugTimeout) {
        this.debugTimeout = debugTimeout;
    }

    public float getFailureProbability() {
        return failureCalculator.getFailureProbability();
    }

    public void setFailureProbability(float failProbability) {
        failureCalculator.setFailureProbability(failProbability);
    }

    /**
     * Order matters: the UI-thread check comes first so misuse fails without waiting, then the
     * debug delay, then the simulated failure, and only then a real network call.
     */
    private HttpResponse execute(HttpUriRequest request) throws IOException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("network operations shouldn't be performed in UI thread");
        }

        SystemClock.sleep(getDebugTimeout());

        // A simulated failure is an IOException, so callers see it exactly like a network error
        // and it travels through the same logging and sniffing path.
        if (failureCalculator.shouldFail()) {
            throw new IOException("failure simulation");
        }

        return httpClient.execute(request);
    }

    /**
     * Returns what the handler produced from the response; the handler runs while the response
     * entity is still open, since entities are consumed only in the finally block afterwards.
     */
    public <ResponseData, HandlerInput> ResponseData execute(final HttpUriRequest request, final ResponseHandler<ResponseData, HandlerInput> responseHandler, final HandlerInput handlerData) throws IOException {
        final String id = generateNextId();
        // Set only after the handler returns; decides whether a cleanup failure may replace the
        // result with an exception.
        boolean success = false;
        HttpResponse response = null;

        final Logger logger = new Logger(id);
        try {
            logger.onStart();

            logger.onRequest(request);
            // Dumped before the network call so the request is recorded even when execution fails.
            sniffer.dump(id, request);
            response = execute(request);

            logger.onResponse(response);
            sniffer.dump(id, response);
            ResponseData data = responseHandler.handleResponse(response, handlerData);
            success = true;
            return data;
        } catch (IOException e) {
            logger.onFailure(e);
            sniffer.dump(id, e);
            throw e;
        } catch (RuntimeException e) {
            logger.onFailure(e);
            sniffer.dump(id, e);
            throw e;
        } finally {
            // cleanup failures are rethrown only when the request itself succeeded
            try {
                // Consumes any request body so a streamed entity is released; only
                // entity-enclosing requests such as POST or PUT carry one.
                if (request != null) {
                    if (request instanceof HttpEntityEnclosingRequest) {
                        HttpEntityEnclosingRequest entityEnclosingRequest = (HttpEntityEnclosingRequest) request;
                        final HttpEntity entity = entityEnclosingRequest.getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                    }
                }
            } catch (IOException e) {
                logger.onFailure(e);
                sniffer.dump(id, e);
                // When the request already failed, the cleanup error is only logged so the
                // original exception keeps propagating.
                if (success) {
                    throw e;
                }
            } catch (RuntimeException e) {
                logger.onFailure(e);
                sniffer.dump(id, e);
                if (success) {
                    throw e;
                }
            } finally {
                // The nested finally makes the response cleanup run even if the request cleanup
                // threw.
                try {
                    if (response != null) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            // Consuming the response entity finishes reading its content so the
                            // underlying connection can be released.
                            entity.consumeContent();
                        }
                    }
                } catch (IOException e) {
                    logger.onFailure(e);
                    sniffer.dump(id, e);
                    // If both cleanups throw after success, this exception replaces the one from
                    // the request cleanup.
                    if (success) {
                        throw e;
                    }
                } catch (RuntimeException e) {
                    logger.onFailure(e);
                    sniffer.dump(id, e);
                    if (success) {
                        throw e;
                    }
                } finally {
                    // Runs last on every path, emitting buffered failure lines and the elapsed
                    // time.
                    logger.onFinally();
                }
            }
        }
    }

    public <ResponseData> ResponseData execute(final HttpUriRequest request, final ResponseHandler<ResponseData, ?> responseHandler) throws IOException {
        return execute(request, responseHandler, null);
    }

    /**
     * The converter runs after execute returns, so it sees only the handler's result, never the
     * already consumed entity, and its failures bypass the logger and sniffer.
     */
    public <ResponseData, HandlerInput, ConverterOutput, ConverterInput> ConverterOutput process(final HttpUriRequest request, final ResponseHandler<ResponseData, HandlerInput> responseHandler, final HandlerInput handlerData, final ResponseConverter<ResponseData, ConverterOutput, ConverterInput> responseConverter, final ConverterInput converterData) throws IOException {
        ResponseData response = execute(request, responseHandler, handlerData);
        return responseConverter.convertResponse(response, converterData);
    }

    public <ResponseData, HandlerInput, ConverterOutput> ConverterOutput process(final HttpUriRequest request, final ResponseHandler<ResponseData, HandlerInput> responseHandler, final HandlerInput handlerData, final ResponseConverter<ResponseData, ConverterOutput, ?> responseConverter) throws IOException {
        return process(request, responseHandler, handlerData, responseConverter, null);
    }

    public <ResponseData, ConverterOutput, ConverterInput> ConverterOutput process(final HttpUriRequest request, final ResponseHandler<ResponseData, ?> responseHandler, final ResponseConverter<ResponseData, ConverterOutput, ConverterInput> responseConverter, final ConverterInput converterData) throws IOException {
        return process(request, responseHandler, null, responseConverter, converterData);
    }

    public <ResponseData, ConverterOutput> ConverterOutput process(final HttpUriRequest request, final ResponseHandler<ResponseData, ?> responseHandler, final ResponseConverter<ResponseData, ConverterOutput, ?> responseConverter) throws IOException {
        return process(request, responseHandler, null, responseConverter, null);
    }

    /**
     * The same processor object serves as both handler and converter; the shorter overloads below
     * pass null for omitted handler or converter data.
     */
    public <ResponseData, HandlerInput, ConverterOutput, ConverterInput, ResponseProcessor extends ResponseHandler<ResponseData, HandlerInput> & ResponseConverter<ResponseData, ConverterOutput, ConverterInput>> ConverterOutput process(final HttpUriRequest request, final ResponseProcessor processor, final HandlerInput handlerData, final ConverterInput converterData) throws IOException {
        return process(request, processor, handlerData, processor, converterData);
    }

    public <ResponseData, HandlerInput, ConverterOutput, ConverterInput, ResponseProcessor extends ResponseHandler<ResponseData, HandlerInput> & ResponseConverter<ResponseData, ConverterOutput, ConverterInput>> ConverterOutput process(final HttpUriRequest request, final ResponseProcessor processor, final ConverterInput converterData) throws IOException {
        return process(request, processor, null, processor, converterData);
    }

    public <ResponseData, HandlerInput, ConverterOutput, ConverterInput, ResponseProcessor extends ResponseHandler<ResponseData, HandlerInput> & ResponseConverter<ResponseData, ConverterOutput, ConverterInput>> ConverterOutput process(final HttpUriRequest request, final ResponseProcessor processor) throws IOException {
        return process(request, processor, null, processor, null);
    }

    /**
     * Shuts down the connection manager shared by every request this engine runs; no method here
     * creates a new client afterwards.
     */
    public void shutdown() {
        httpClient.getConnectionManager().shutdown();
    }

}
