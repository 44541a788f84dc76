// A small stand-in for OkGo 3 (com.lzy.okgo), written from the app's calls.
package com.lzy.okgo.model;

/** Download progress: fraction is the share received, from 0 to 1 (0 while the length is unknown). */
public class Progress {
    public float fraction;
}
