/*
 * Runs each incoming message through an ordered chain of IMessageFilter checks before further
 * processing. The first filter that rejects a message ends the chain: the message is acked and put
 * in the inbox, with the rejecting filter's class name as the reason, and FINISH is returned.
 * Built-in filters come first in a fixed order, then any found by ServiceLoader, then any added
 * later through addFilter.
 */
package com.nd.android.coresdk.message.impl.filter;

import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageFilter implements SingleInstantiatable {

    /**
     * Copy-on-write, so filter can iterate while addFilter appends.
     */
    private List<IMessageFilter> filters = new CopyOnWriteArrayList<>();

    private MessageFilter() {
        //模块事件消息过滤器
        filters.add(new ModuleEventMessageFilter());
        //消息撤回过滤器
        filters.add(new RecallMessageFilter());
        //自己发送的在线消息与内存中发送中的消息绑定的过滤器
        filters.add(new SelfOnlineMessageFilter());
        //项目中自己定义的过滤器
        filters.addAll(ServiceLoaderUtils.getFromServiceLoader(IMessageFilter.class));
    }

    public ProcessorResult filter(IMMessage msg) {
        if (msg == null) {
            return ProcessorResult.FINISH;
        }
        for (IMessageFilter filter : filters) {
            if (!filter.isValid(msg)) {
                IMSDKMessageUtils.ackAndAddToInbox(msg, "filter by :" + filter.getClass().getSimpleName());
                return ProcessorResult.FINISH;
            }
        }
        return ProcessorResult.CONTINUE;
    }

    public void addFilter(IMessageFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (filters) {
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        }
    }

}
