package com.nd.smartcan.frameimp.view;

/**
 * Follows the life of one page (an activity or fragment).
 */
public interface IPageDelegate {

    void setTarget(Object target);

    void onStart();

    void onStop();
}
