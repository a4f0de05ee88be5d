/*
 * Serializable holder for one plan row: its progress, title, subtitle and started flag, which
 * BandPlanAdapter reads to draw the row.
 */
package com.iflytek.elpmobile.wordtest;

import java.io.Serializable;

public class BandPlanItem implements Serializable {

    /**
     * The explicit id is what Java serialization compares when reading stored objects back.
     */
    private static final long serialVersionUID = -6245243380409687941L;

    /**
     * The adapter gives a distinct display only to the values 0 and 100.
     */
    private int mProgress;
    private String mTitle;
    private String mSubTitle;
    private boolean mIsStarted;

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int value) {
        mProgress = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String value) {
        mSubTitle = value;
    }

    public boolean getIsStarted() {
        return mIsStarted;
    }

    public void setIsStarted(boolean value) {
        mIsStarted = value;
    }

}
