package com.renvifen.dice.api;

import android.os.Handler;

/**
 * One request sent by APIService.sendReceipt, run on the service's executor. The answer goes to
 * the request's callback on the handler's thread, or else to the handler itself as a message whose
 * obj is the ApiResponse and whose what is the HTTP status (0: the server could not be reached).
 */
final class SendReceiptTask implements Runnable {
    private final ApiRequest request;
    private final Handler handler;

    SendReceiptTask(APIService service, ApiRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        final ApiResponse response = new ApiClient(ApiDates.baseUrl, "").perform(request);
        final ApiCallback callback = request.getCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        } else {
            handler.obtainMessage(response.getStatus(), response).sendToTarget();
        }
    }
}
