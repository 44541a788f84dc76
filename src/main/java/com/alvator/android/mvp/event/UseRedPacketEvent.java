/*
 * Groups a red-packet record id, its amount, a double-card record id and a timer string into one
 * mutable object; the constructor sets all four and each has a getter and setter.
 */
package com.alvator.android.mvp.event;

public class UseRedPacketEvent {


    // 时间控制
    private String timer;
    private String redPackageRecordId;
    private double  redPackageAmount;//红包面值
    private String doubleCardRecordId;//双倍卡记录ID

    /**
     * The arguments come in a different order from the field declarations: timer is declared first
     * but passed last, after the double-card record id.
     */
    public UseRedPacketEvent(String redPackageRecordId, double redPackageAmount, String doubleCardRecordId,String timer) {
        this.redPackageRecordId = redPackageRecordId;
        this.redPackageAmount = redPackageAmount;
        this.doubleCardRecordId = doubleCardRecordId;
        this.timer = timer;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getRedPackageRecordId() {
        return redPackageRecordId;
    }

    public void setRedPackageRecordId(String redPackageRecordId) {
        this.redPackageRecordId = redPackageRecordId;
    }

    public double getRedPackageAmount() {
        return redPackageAmount;
    }

    public void setRedPackageAmount(double redPackageAmount) {
        this.redPackageAmount = redPackageAmount;
    }

    public String getDoubleCardRecordId() {
        return doubleCardRecordId;
    }

    public void setDoubleCardRecordId(String doubleCardRecordId) {
        this.doubleCardRecordId = doubleCardRecordId;
    }
}
