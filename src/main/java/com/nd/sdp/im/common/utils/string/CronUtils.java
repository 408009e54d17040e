/*
 * Turns a cron expression and a start time in milliseconds into the next matching time after it,
 * also in milliseconds; an expression that fails to parse gives 0.
 */
package com.nd.sdp.im.common.utils.string;

import java.text.ParseException;
import java.util.Date;

public class CronUtils {
	
	/**
	 * 根据cron表达式，和当前时间，计算出下次执行的时间
	 * 
	 * @param expression cron表达式
	 * @param ntime 当前时间
	 * @return 新的时间（毫秒）
	 */
	public static long getNextFireTime(String expression,long ntime){
		long time = 0;
		try {
			CronExpression cronLonger = new CronExpression(expression);
			Date nextDate = cronLonger.getNextValidTimeAfter(new Date(ntime));
			time = nextDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

}
