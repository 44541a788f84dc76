// A small stand-in for XBanner (com.stx.xhb.xbanner), written from the app's calls.
package com.stx.xhb.xbanner.entity;

/** A banner item without a title. */
public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
