// Stand-in for the Aliyun log service SDK (outside service, not available here): the result of a post.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
