package com.nd.smartcan.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 * The delegate is created during field initialisation, so this fragment becomes its target before
 * any lifecycle method runs.
 */
public abstract class SmartCanFragment extends Fragment
{

	// 异步组件
	private PageDelegate mPageDelegate = new PageDelegate(this);
	// 根节点
	protected View mRoot;
	protected LayoutInflater mInflater;

	/* 
	 * (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		// The view is inflated with no parent, so the layout's root layout params are not resolved
		// against container; the fragment manager attaches the returned view itself.
		mRoot = mInflater.inflate(getViewLayout(), null);
		return mRoot;
	}

	/* 
	 * (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        // afterCreate runs after the host activity has been created and receives the root inflated
        // in onCreateView.
        afterCreate(mRoot, savedInstanceState);
	}

    /**
     * 获取根节点下的控件
     *
     * @param <T>  返回的控件类型
     * @param resId 控件ID
     * @return 控件
     */
	protected <T> T findById(int resId)
	{
		// mRoot is still null before onCreateView has run, so lookups made that early return null
		// instead of throwing.
		if (mRoot == null)
		{
			return null;
		}
		return (T) mRoot.findViewById(resId);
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
     * @param root 根节点
     * @param savedInstanceState 由Fragment的onActivityCreated(Bundle savedInstanceState)方法得到
     */
	protected abstract void afterCreate(View root, Bundle savedInstanceState);
    
    /**
     * 获取当前页面布局
     * 
     * @return 布局layout资源id
     */
    protected abstract int getViewLayout();

    /* 
     * (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onStart()
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Unlike the activity, the fragment starts its delegate on every onStart, which pairs one
        // to one with onStop.
        mPageDelegate.onStart();
    }
    
    /* 
     * (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onStop()
     */
    @Override
    public void onStop()
    {
        super.onStop();
        mPageDelegate.onStop();
    }

}
