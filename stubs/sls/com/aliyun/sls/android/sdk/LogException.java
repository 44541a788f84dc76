// Stand-in for the Aliyun log service SDK (outside service, not available here): the SDK's failure type; nothing raises it here.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
}
