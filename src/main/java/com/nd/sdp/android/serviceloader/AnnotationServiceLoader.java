package com.nd.sdp.android.serviceloader;

import java.util.ServiceLoader;

/**
 * Finds the implementations of a service interface that the program registers. Registrations are
 * the provider-configuration files META-INF/services/&lt;interface name&gt;, read through the
 * interface's own class loader; the returned Iterable creates the implementations lazily, once per
 * iteration.
 */
public final class AnnotationServiceLoader {

    private AnnotationServiceLoader() {
    }

    public static <T> Iterable<T> load(Class<T> service) {
        return ServiceLoader.load(service, service.getClassLoader());
    }
}
