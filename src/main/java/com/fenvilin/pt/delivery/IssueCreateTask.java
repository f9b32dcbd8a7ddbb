/*
 * Sends the queued issue record to the issues endpoint as a Base64-encoded multipart part and
 * reports the result to the listener. The record's type picks the URL: 1 uses ServerConfig's
 * lookup, and any other value uses the endpoint's full URL. ret 0 means success. Four listed
 * nonzero codes fail the task and also remove the record. Other codes, a missing ret or a request
 * error only fail it.
 */
package com.fenvilin.pt.delivery;

/**
 * Uploads an issue to the server.
 */
public class IssueCreateTask extends UploadTask {

    public IssueCreateTask(TaskQueue r) {
        super(r);
    }

    @Override
    public void execute(final UploadTask.ResultListener listener) {
        // The queue given to the constructor must be an IssueRecord; otherwise this cast throws
        // ClassCastException.
        final IssueRecord record = (IssueRecord) getQueue();
        String url = "";
        if (record.getType() == 1) {
            url = ServerConfig.getEndpointUrl(ApiEndpoint.ISSUES);
        } else {
            url = ApiEndpoint.ISSUES.getFullUrl();
        }

        MultipartRequest multipartRequest = new MultipartRequest(ApiEndpoint.ISSUES.getApiVersion(), url,
                new Response2.Success<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Logger2.log("In onResponse: ", response);
                        if (response.has("ret")) {
                            int ret = response.optInt("ret");
                            if (ret == 0) {
                                listener.onSuccess(IssueCreateTask.this);
                            } else if (ret == 100401
                                    || ret == 100505
                                    || ret == 100301
                                    || ret == 100303) {
                                // these error codes also take the issue off the queue
                                listener.onFailure(IssueCreateTask.this);
                                // onFailure is called before record.remove(), so listener code
                                // runs while the record has not yet been removed.
                                Logger2.logError("ERROR_CREATE_REPEAT Remove: call ", listener);
                                record.remove();
                            } else {
                                listener.onFailure(IssueCreateTask.this);
                            }
                        } else {
                            Logger2.logError("IssueCreate Error! ");
                            listener.onFailure(IssueCreateTask.this);
                        }
                    }
                },
                new Response2.Error() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.logError("IssueCreate Error: ", error);
                        listener.onFailure(IssueCreateTask.this);
                    }
                });
        try {
            // getBytes uses the platform default charset. An exception here is only printed, and
            // the request is still dispatched.
            multipartRequest.addPart("issue", Base64Util.encode(record.getContent().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        multipartRequest.setRetryPolicy(new RetryPolicy(30000, 0, 1.0f));
        RequestDispatcher.dispatch(multipartRequest);
    }
}
