// Stand-in for the Aliyun log service SDK (outside service, not available here): a source and its log entries.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private String mSource = "";
    private final List<Log> mContent = new ArrayList<>();

    public void PutSource(String source) {
        mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    public String GetSource() {
        return mSource;
    }

    public List<Log> GetLogs() {
        return mContent;
    }

    @Override
    public String toString() {
        return "source=" + mSource + " logs=" + mContent;
    }
}
