// Stand-in for the Aliyun log service SDK (outside service, not available here): keeps each posted log group (and writes it to android.util.Log) instead of sending it.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.List;

public class LOGClient {
    /** What was posted, in order: the log service's side of the stand-in. */
    public static final List<PostLogRequest> posted = new ArrayList<>();
    private final String endpoint;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    /** Keeps the request, writes the group (when SLSLog.enableLog was called) and answers onSuccess on the calling thread. */
    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        posted.add(request);
        if (SLSLog.enabled) {
            Log.i("LOGClient", endpoint + "/" + request.mProject + "/" + request.mLogStoreName + ": " + request.mlogGroup);
        }
        callback.onSuccess(request, new PostLogResult());
    }
}
