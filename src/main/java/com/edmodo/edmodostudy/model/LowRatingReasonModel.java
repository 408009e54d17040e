/*
 * Mutable holder for one low-rating reason with its label and an optional free-text detail.
 */
package com.edmodo.edmodostudy.model;

public class LowRatingReasonModel {
    private String mReason;
    private String mReasonDetail;
    private String mLabel;

    /**
     * The detail is not set here and stays null until setReasonDetail is called.
     */
    public LowRatingReasonModel(String reason, String label) {
        mReason = reason;
        mLabel = label;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getReasonDetail() {
        return mReasonDetail;
    }

    public void setReasonDetail(String reasonDetail) {
        mReasonDetail = reasonDetail;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

}
