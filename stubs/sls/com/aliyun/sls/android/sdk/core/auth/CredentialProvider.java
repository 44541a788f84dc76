// Stand-in for the Aliyun log service SDK (outside service, not available here): a source of access keys; none are used here.
package com.aliyun.sls.android.sdk.core.auth;

public interface CredentialProvider {
}
