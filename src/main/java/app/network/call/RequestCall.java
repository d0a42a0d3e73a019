/*
 * Runs one HTTP call through an interceptor chain and hands the outcome to a listener on the
 * thread behind network.mainHandler. enqueue submits runCallbackAsync to the dispatcher's
 * executor. That method calls execute, which builds PrepareInterceptor then ExecuteInterceptor and
 * starts the chain. An IOException is stored in the response instead of being thrown. postResult
 * posts deliverResult to network.mainHandler, and deliverResult routes the response by its HTTP
 * code and parsed body to onRequestSuccess, onRequestDefeat or ApiRequest.notifyError.
 */
package app.network.call;

import android.text.TextUtils;

import com.hy.trading.base.network.bean.ResponseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import core.app.module.api.request.ApiRequest;
import core.app.module.api.util.ImageUtils;
import core.http.converter.JsonConverter;

public class RequestCall extends BaseCall {

    public final HttpClient network;
    public final HttpRequest callback;

    public RequestCall(HttpClient network, HttpRequest callback) {

        this.network = network;
        this.callback = callback;
    }
    /**
     * The parameter shadows the callback field: the field, an HttpRequest, goes into the
     * interceptor chain, while this HttpCallback only receives the result.
     */
    private void runCallbackAsync(final HttpCallback callback) {
        // The response starts as an empty object so that, when execute throws, there is still
        // something to carry the exception to postResult.
        HttpResponse response = new HttpResponse();
        try {
            response = execute();
        } catch (IOException e) {
            e.printStackTrace();
            response.exception = e;
        }

        postResult(network, response, callback);
    }
    //入队
    public void enqueue(HttpCallback callback) {
        Dispatcher dispatcher = network.dispatcher;
        Runnable r = () -> runCallbackAsync(callback);
        // With no executor service the runnable is never run, so the callback is never called.
        if (dispatcher.executorService != null) {
            dispatcher.executorService.execute(r);
        }

    }



    //执行任务
    public final HttpResponse execute() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();

        interceptors.add(new PrepareInterceptor());
        interceptors.add(new ExecuteInterceptor());

        HttpResponse response;
        if (interceptors.size() <= 0) {
            response = null;
        } else {
            // The first interceptor is called here and given a chain holding the list and index 1,
            // the position of ExecuteInterceptor, so PrepareInterceptor always runs first.
            response = interceptors.get(0).intercept(new InterceptorChain(this, callback, interceptors, 1));
            ImageUtils.checkNotNull(response, "Interceptor returned response is null");
        }
        return response;
    }
    //发送结果
    public final void postResult(HttpClient network, final HttpResponse response, final HttpCallback callback) {
        // deliverResult runs later on mainHandler's thread, not on the executor thread that built
        // the response.
        network.mainHandler.post(() -> deliverResult(callback, response));
    }

    //分发结果
    public static void deliverResult(HttpCallback callback, HttpResponse response) {
        if (callback != null) {
            if (ImageUtils.isSuccessCode(response.code)) {
                // The callback must be an ApiRequest.RequestCallback, or this cast throws
                // ClassCastException.
                ApiRequest.RequestCallback requestCallback = (ApiRequest.RequestCallback) callback;
                // With no listener, a response that passed the code check is dropped without any
                // notification.
                if (null != requestCallback.apiRequest.listener) {
                    String jsonResponse = response.body;
                    // TextUtils.isEmpty treats null as empty, so a missing body and an empty body
                    // both give a fresh ResponseBean carrying only the HTTP code.
                    if (TextUtils.isEmpty(jsonResponse)) {
                        ResponseBean successResponseBean = new ResponseBean();
                        successResponseBean.setCode(response.code);
                        requestCallback.apiRequest.listener.onRequestSuccess(successResponseBean);
                    } else {
                        try {
                            // Any exception from extractJson, or thrown by a listener callback
                            // below, reaches the outer catch and is reported as -2.
                            String realJson = requestCallback.apiRequest.extractJson(jsonResponse);
                            Object parseObj;
                            try {
                                parseObj = JsonConverter.instance.parse(realJson, requestCallback.apiRequest.listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that fails to parse is an error, reported as -2.
                                ApiRequest.notifyError(requestCallback.apiRequest, -2);
                                return;
                            }

                            // A body that parses to a ResponseBean goes to onRequestDefeat when
                            // its own code is not a success code. Any other parse result goes to
                            // onRequestSuccess.
                            if (parseObj instanceof ResponseBean) {
                                ResponseBean responseBean = (ResponseBean) parseObj;
                                if (ImageUtils.isSuccessCode(responseBean.getCode())) {
                                    requestCallback.apiRequest.listener.onRequestSuccess(responseBean);
                                } else {
                                    requestCallback.apiRequest.listener.onRequestDefeat(responseBean);
                                }
                            } else {
                                requestCallback.apiRequest.listener.onRequestSuccess(parseObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApiRequest.notifyError(requestCallback.apiRequest, -2);
                        }
                    }
                }
            } else {
                int httpCode = response.code;
                // Only a code of 0 is rewritten, so notifyError gets -1 for it, while a code such
                // as 404 passes through unchanged.
                if (httpCode == 0) {
                    httpCode = -1;
                }
                ApiRequest.notifyError(((ApiRequest.RequestCallback) callback).apiRequest, httpCode);
            }
        }
    }
}
