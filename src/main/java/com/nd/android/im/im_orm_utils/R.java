package com.nd.android.im.im_orm_utils;

/**
 * Declare class R
 */
public final class R
{
	private R()
	{
		
	}
}
