// A small stand-in for XBanner (com.stx.xhb.xbanner), written from the app's calls.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
