// Stand-in for the Aliyun log service SDK (outside service, not available here): takes the STS keys the app fetched; nothing is signed with them here.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider implements CredentialProvider {

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
