/*
 * Declares the error and loading display callbacks that every page view implements.
 */
package com.beldania.repeater.player.contract;

/**
 * 页面的共同功能
 */
public interface BaseView {

     void showError(String msg);

     void showLoading(String msg);

     void hideLoading();
}
