package com.nd.sdp.im.common.utils.string;

import java.text.ParseException;
import java.util.Date;

/**
 * A cron expression (seconds, minutes, hours, day of month, month, day of week, optional year),
 * evaluated by Quartz's CronExpression.
 */
public class CronExpression {
    private final org.quartz.CronExpression mExpression;

    public CronExpression(String cronExpression) throws ParseException {
        mExpression = new org.quartz.CronExpression(cronExpression);
    }

    /**
     * The first time after date that the expression matches, or null when there is none.
     */
    public Date getNextValidTimeAfter(Date date) {
        return mExpression.getNextValidTimeAfter(date);
    }
}
