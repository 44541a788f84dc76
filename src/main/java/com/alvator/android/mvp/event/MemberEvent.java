package com.alvator.android.mvp.event;

/**
 *    description : 会员的Event
 */
public class MemberEvent {

}
