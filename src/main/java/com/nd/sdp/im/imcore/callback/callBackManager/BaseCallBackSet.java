/*
 * Base for listener sets that fill themselves at construction by service loading, keyed on the
 * subclass's generic type argument. Subclasses add methods that forward each event to every loaded
 * listener.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseCallBackSet<T> extends CopyOnWriteArraySet<T> {
    public BaseCallBackSet(){
        // Requires the concrete class to extend BaseCallBackSet directly with a class type
        // argument, e.g. GetHostInfoSet yields IGetHostInfoCallback; otherwise the casts in
        // getTypeArgumentClass throw.
        Class type = getTypeArgumentClass();
        Iterator<T> iter = AnnotationServiceLoader.load(type).iterator();
        if(iter != null) {
            while (iter.hasNext()) {
                add(iter.next());
            }
        }
        //如果通过注解加载的serviceLoader没有实现，则尝试再使用默认的ServiceLoader进行加载。
        if(isEmpty()){
            // Reached only when the annotation loader added nothing, and uses the interface's own
            // class loader.
            Iterator<T> iter2 = ServiceLoader.load(type,type.getClassLoader()).iterator();
            if(iter2 != null) {
                while (iter2.hasNext()) {
                    add(iter2.next());
                }
            }
        }
    }

    private Class getTypeArgumentClass(){
        ParameterizedType pt = (ParameterizedType)this.getClass().getGenericSuperclass();
        Type type = pt.getActualTypeArguments()[0];
        return (Class)type;
    }

}
