/*
 * Registry from business interfaces to implementation classes. getBusiness returns the
 * Instance.get result for implementations that are SingleInstantiatable, and a new no-argument
 * instance for the others. The constructor registers MultiLogin and QueryOnlineStatus.
 */
package com.nd.android.coresdk.business;

import com.nd.android.coresdk.business.ip.MultiLogin;
import com.nd.android.coresdk.business.ip.MultiLoginImpl;
import com.nd.android.coresdk.business.queryOnlineStatus.QueryOnlineStatus;
import com.nd.android.coresdk.business.queryOnlineStatus.QueryOnlineStatusImpl;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.service.BusinessService;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.concurrent.ConcurrentHashMap;

public class CoreBusinessManager implements SingleInstantiatable, BusinessService {
    private ConcurrentHashMap<Class<? extends IBusiness>, Class<? extends IBusiness>> businessImpls = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Class<? extends IBusiness>, Class<? extends SingleInstantiatable>> singleInstanceImpls = new ConcurrentHashMap<>();

    private CoreBusinessManager() {
        registerBusiness(MultiLogin.class, MultiLoginImpl.class);
        registerBusiness(QueryOnlineStatus.class, QueryOnlineStatusImpl.class);
    }

    @Override
    public <T extends IBusiness> T getBusiness(Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        // The single-instance map is checked first, so it takes precedence over businessImpls.
        Class<? extends SingleInstantiatable> singleInstanceCls = singleInstanceImpls.get(tClass);
        if (singleInstanceCls != null) {
           return (T) Instance.get(singleInstanceCls);
        } else {
            return ReflectUtils.createNoArgumentInstanceFromClass((Class<T>) businessImpls.get(tClass));
        }
    }

    public void registerBusiness(Class<? extends IBusiness> businessClass, Class<? extends IBusiness> implClass) {
        if (businessClass == null || implClass == null) {
            return;
        }
        // The first registration for an interface wins in businessImpls.
        if (!businessImpls.containsKey(businessClass)) {
            businessImpls.put(businessClass, implClass);
        }

        // singleInstanceImpls is overwritten on every registration. A later SingleInstantiatable
        // implementation therefore replaces what getBusiness returns, even though businessImpls
        // keeps the first class.
        if (SingleInstantiatable.class.isAssignableFrom(implClass)) {
            singleInstanceImpls.put(businessClass, (Class<? extends SingleInstantiatable>) implClass);
        }
    }
}
