/*
 * Skin observer that also reports an int id through getObserverId.
 */
package com.asha.nightowllib.observer;

public interface IOwlObserverWithId extends IOwlObserver {

    int getObserverId();

}
