/*
 * Process-wide singleton observable that notifies its observers when a phone call occurs.
 */
package com.beldania.repeater.player.event;

import java.util.Observable;

/**
 * 通话的状态监听类。
 */
public class PhoneEvent extends Observable {

    private static PhoneEvent instance = new PhoneEvent();

    private PhoneEvent() {
    }

    public static PhoneEvent getInstance() {
        return instance;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    public void onCall() {
        this.setChanged();
        notifyObservers();
    }
}
