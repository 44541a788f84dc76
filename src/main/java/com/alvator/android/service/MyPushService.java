package com.alvator.android.service;

import com.igexin.sdk.PushService;

/**
 * Service for 个推.
 */
public class MyPushService extends PushService {
}
