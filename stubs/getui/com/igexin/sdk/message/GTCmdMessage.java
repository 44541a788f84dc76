// Stand-in for the Getui push SDK (outside service, not available here): a push message type, never produced here.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
