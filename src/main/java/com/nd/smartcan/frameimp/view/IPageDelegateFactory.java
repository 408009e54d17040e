/*
 * Makes the IPageDelegate that follows one page's start and stop.
 */
package com.nd.smartcan.frameimp.view;

public interface IPageDelegateFactory {

    IPageDelegate newIPageDelegate();
}
