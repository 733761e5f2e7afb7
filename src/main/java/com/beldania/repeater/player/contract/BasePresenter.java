/*
 * Empty marker interface for presenters; it declares no methods.
 */
package com.beldania.repeater.player.contract;

public interface BasePresenter {
}
