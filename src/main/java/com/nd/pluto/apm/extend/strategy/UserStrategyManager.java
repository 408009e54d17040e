/*
 * Loads UserStrategy implementations through AnnotationServiceLoader on first request, caches them
 * per instance and hands out copies.
 */
package com.nd.pluto.apm.extend.strategy;

import com.torsavio.smartbaseutils.utils.ListUtils;
import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class UserStrategyManager {

    private List<UserStrategy> userStrategyList;

    public List<UserStrategy> getUserStrategy() {

        checkUserStrategyList();

        // A fresh copy each call, so callers may change it without touching the cache.
        return new ArrayList<>(userStrategyList);
    }

    private void checkUserStrategyList() {
        // An empty cache triggers a new lookup, so finding no strategies means another load next
        // time.
        if (ListUtils.isEmpty(userStrategyList)) {

            userStrategyList = new ArrayList<>();

            Iterable<UserStrategy> iterable = AnnotationServiceLoader.load(UserStrategy.class);
            for (UserStrategy strategy : iterable) {
                userStrategyList.add(strategy);
            }
        }
    }
}
