package com.nd.smartcan.frameimp.view;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * Makes page delegates that log the start and stop of their page; the page is held weakly so a
 * delegate never keeps a finished page alive.
 */
public class PageDelegateImpFactory implements IPageDelegateFactory {

    @Override
    public IPageDelegate newIPageDelegate() {
        return new PageDelegateImp();
    }

    static final class PageDelegateImp implements IPageDelegate {
        private WeakReference<Object> mTarget = new WeakReference<>(null);

        @Override
        public void setTarget(Object target) {
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void onStart() {
            Logger.d("PageDelegateImp", "start " + mTarget.get());
        }

        @Override
        public void onStop() {
            Logger.d("PageDelegateImp", "stop " + mTarget.get());
        }
    }
}
