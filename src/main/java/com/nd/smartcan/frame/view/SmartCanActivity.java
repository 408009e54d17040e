package com.nd.smartcan.frame.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 * onCreate is final. Subclasses put their setup in onBaseCreate and afterCreate, which always run
 * in that order after the delegate has started.
 */
public abstract class SmartCanActivity extends FragmentActivity
{

    // 异步组件
    private PageDelegate mPageDelegate = new PageDelegate(this);

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The delegate is started before subclass setup, so onBaseCreate and afterCreate already
        // run with it started.
        mPageDelegate.onStart();
        
        // Both hooks get the same bundle, which is null on a fresh start.
        onBaseCreate(savedInstanceState);
        
        afterCreate(savedInstanceState);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // onStart is not overridden here. The first start comes from onCreate, and every later one
        // comes from onRestart, which pairs with the onStop call below.
        mPageDelegate.onStart();
    }

    /**
     * 获取根节点下的控件
     *
     * @param <T>  返回的控件类型
     * @param resId 控件ID
     * @return 控件
     */
    protected <T> T findView(int resId)
    {
        // This is an unchecked cast. A wrong T fails with ClassCastException at the caller's
        // assignment, not here, and an id that is not found gives null.
        return (T) findViewById(resId);
    }

    /**
     * 发送命令
     *
     * @param <T>      命令返回的数据类型
     * @param command  命令实例
     * @param callback 命令执行完毕后的回调
     */
    public <T> void postCommand(Command<T> command, CommandCallback<T> callback)
    {
        mPageDelegate.postCommand(command, callback);
    }

    /**
     * 发送进入下一个页面的命令
     *
     * @param <T>                         命令返回的数据类型
     * @param retrieveDataCommand         RetrieveDataCommand实例
     * @param data                        命令参数
     * @param responseCommandArgumentMap  响应该命令的下一个页面命令参数
     * @param needPopBackToCurrent        下一个页面被退出时，该页面是否要pop下它背后遮挡的所有页面，并把自己置前
     */
    public <T> void postCommand(RetrieveDataCommand<T> retrieveDataCommand, T data, Map<String, Object> responseCommandArgumentMap, boolean needPopBackToCurrent)
    {
        // needPopBackToCurrent is handed on as PageDelegate's needCallback argument.
        mPageDelegate.postCommand(retrieveDataCommand, data, responseCommandArgumentMap, needPopBackToCurrent);
    }

    /**
     * 初始化组件
     *
     * @param savedInstanceState 由Activity的onCreate(Bundle savedInstanceState)方法得到
     */
	protected abstract void onBaseCreate(Bundle savedInstanceState);

    /**
     * 初始化组件
     *
     * @param savedInstanceState 由Activity的onCreate(Bundle savedInstanceState)方法得到
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        mPageDelegate.onStop();
    }

}
