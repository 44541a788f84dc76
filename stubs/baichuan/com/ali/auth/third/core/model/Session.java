// Stand-in for the Taobao sign-in SDK (outside service, not available here): a local session with no Taobao profile.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
}
