/*
 * Singleton that maps a system message's cmd string to a processor. generateProcessor tries three
 * sources in order: a proxy from SysMsgProcessorProxy, then a class added through injectContainer
 * and created by reflection, then a creator found through ServiceLoaderUtils. Both local
 * registries are concurrent maps keyed by cmd. Creators are loaded once in the constructor, and
 * classes can be added later by injection.
 */
package com.nd.android.coresdk.message.body.impl.systemMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.msgProxy.ISysMsgProcessProxy;
import com.nd.sdp.android.proxylayer.msgProxy.SysMsgProcessorProxy;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统消息处理器工厂。
 *
 */
public class SysMsgProcessorFactory {

    /**
     * Built eagerly, so the service-loader scan in the constructor runs once, when the class is
     * first used.
     */
    private static SysMsgProcessorFactory instance = new SysMsgProcessorFactory();

    /**
     * 系统消息处理器集合
     */
    private Map<String, Class<? extends BaseSysMsgProcessor>> processorClasses = new ConcurrentHashMap<String, Class<? extends BaseSysMsgProcessor>>();

    /**
     * Creators keyed by their getCmd value; a later creator with the same cmd replaces an earlier
     * one.
     */
    private Map<String, ISysMsgProcessorCreator> processorCreators = new ConcurrentHashMap<String, ISysMsgProcessorCreator>();

    private SysMsgProcessorFactory() {
        initDefaults();

        loadCreators();
    }

    /**
     * 加载扩展系统消息处理器
     */
    private void loadCreators()
    {
        Iterator iter = ServiceLoaderUtils.getFromServiceLoader(ISysMsgProcessorCreator.class).iterator();
        if (iter == null)
        {
            return;
        }
        while (iter.hasNext())
        {
            ISysMsgProcessorCreator creator = (ISysMsgProcessorCreator) iter.next();
            // Creators with a null cmd are skipped, because a ConcurrentHashMap rejects null keys.
            if (creator != null && creator.getCmd() != null)
            {
                processorCreators.put(creator.getCmd(), creator);
            }
        }
    }

    public static SysMsgProcessorFactory getInstance() {
        return instance;
    }

    /**
     * 注入系统消息处理器
     * @param container
     */
    public void injectContainer(
            Map<String, Class> container) {
        if (container == null) {
            return;
        }

        // The raw Class values are stored through a raw-typed cast, so nothing here checks that
        // they extend BaseSysMsgProcessor; a wrong class only fails at the cast in
        // generateProcessor.
        for (Map.Entry<String, Class> entry : container.entrySet()) {
            if (processorClasses.containsKey(entry.getKey())) {
                return;
            }
            ((Map) processorClasses).put(entry.getKey(),
                    entry.getValue());
        }
    }

    /**
     * 生成系统消息处理器
     * @param mgs
     * @param systemMessageBody
     * @return
     */
    public ISysMsgProcessor generateProcessor(IMMessage mgs, SystemMessageBody systemMessageBody) {
        if(systemMessageBody == null)
            return null;

        String cmd = systemMessageBody.getCommand();
        if (TextUtils.isEmpty(cmd)) {
            return null;
        }
        // A proxy for the cmd wins over every local registration, and it receives only the body's
        // content string.
        ISysMsgProcessProxy iSysMsgProcessProxy = SysMsgProcessorProxy.getProxy(cmd);
        if (iSysMsgProcessProxy != null)
        {
            return new SysMsgProcessorWrapper(iSysMsgProcessProxy, mgs, systemMessageBody.getContent());
        }
        Class<? extends BaseSysMsgProcessor> processor = null;

        // When a class is registered for the cmd, creators are not consulted even if reflection
        // yields null; in that case the method falls through and returns null.
        if ((processor = processorClasses.get(cmd)) != null) {

            BaseSysMsgProcessor processInstance = (BaseSysMsgProcessor) ReflectUtils
                    .createNoArgumentInstanceFromClass(processor);

            if (processInstance != null) {
                processInstance.initParam(mgs, systemMessageBody);
                return processInstance;
            }
        }
        else
        {
            ISysMsgProcessorCreator creator = null;
            if ((creator = processorCreators.get(cmd)) != null) {
                return creator.createProcessor(mgs,systemMessageBody);
            }
        }

        return null;
    }

    private void initDefaults() {
    }
}
