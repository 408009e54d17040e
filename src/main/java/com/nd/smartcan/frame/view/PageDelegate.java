package com.nd.smartcan.frame.view;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.CommandHandler;
import com.nd.smartcan.frame.command.RetrieveDataCommand;
import com.nd.smartcan.frameimp.view.IPageDelegate;
import com.nd.smartcan.frameimp.view.IPageDelegateFactory;

import java.util.Map;

/**
 * The Class PageDelegate.
 */
public final class PageDelegate
{

	// 异步组件工厂
	private static IPageDelegateFactory sPageDelegateFactory;
	// 异步组件
	private IPageDelegate mPageDelegate;
	private static String TAG = PageDelegate.class.getSimpleName();

	/**
	 * Inits the page delegate factory.
	 *
	 * @param pageDelegateFactory the page delegate factory
	 */
	public static void setPageDelegateFactory(IPageDelegateFactory pageDelegateFactory)
	{
		// The factory is read only when a PageDelegate is constructed. It must be set before any
		// SmartCanActivity or SmartCanFragment is created; pages built earlier keep a null
		// delegate for their whole life.
		sPageDelegateFactory = pageDelegateFactory;
	}

	/**
	 * Inits the IPageDelegate. No longer supported; only logs a warning.
	 * 
	 * @param pageDelegate the page delegate
	 * @deprecated
	 */
	@Deprecated
	public static void setIPageDelegate(IPageDelegate pageDelegate)
	{
		Logger.w(TAG, "not support setIPageDelegate(IPageDelegate pageDelegate) method");
	}

	/**
	 * Instantiates a new page delegate.
	 *
	 * @param target the target
	 */
	public PageDelegate(Object target)
	{
		// Without a factory the instance stays inert: mPageDelegate remains null and onStart and
		// onStop do nothing.
		if (sPageDelegateFactory == null)
		{
			Logger.e(TAG, "sPageDelegateFactory is null");
			return;
		}
		
		mPageDelegate = sPageDelegateFactory.newIPageDelegate();
		if (mPageDelegate == null)
		{
			Logger.e(TAG, "sPageDelegateFactory.newIPageDelegate() is null");
			return;
		}
		
		// The target is bound once, here, and only when the factory produced a delegate.
		mPageDelegate.setTarget(target);
	}

	/**
	 * On start.
	 */
	public void onStart()
	{
		// mPageDelegate is null when the factory was missing or returned null; lifecycle calls are
		// then ignored.
		if (mPageDelegate == null)
		{
			return;
		}
		
		mPageDelegate.onStart();
	}

	/**
	 * On stop.
	 */
	public void onStop()
	{
		if (mPageDelegate == null)
		{
			return;
		}
		
		mPageDelegate.onStop();
	}

	/**
	 * Command posting goes straight to CommandHandler and does not use mPageDelegate, so it still
	 * works when no delegate was created.
	 */
	public <T> void postCommand(Command<T> toRun, final CommandCallback<T> callback)
	{
		CommandHandler.postCommand(toRun, callback);
	}

	public <T> void postCommand(final RetrieveDataCommand<T> retrieveDataCommand, final T params, Map<String, Object> responseCommandArgumentMap, final boolean needCallback)
	{
		CommandHandler.postCommand(retrieveDataCommand, params, responseCommandArgumentMap, needCallback);
	}
}
