// Stand-in for the Aliyun log service SDK (outside service, not available here): one log entry: its key/value contents.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> mContent = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        mContent.put(key, value);
    }

    public Map<String, String> GetContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return mContent.toString();
    }
}
