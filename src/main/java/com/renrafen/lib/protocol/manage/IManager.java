/*
 * All three methods take the same variable argument list of type T, whose meaning each
 * implementation sets.
 */
package com.renrafen.lib.protocol.manage;

/**
 * A library part that runs in the background and can be started and stopped.
 */
public interface IManager<T> {

    boolean isWorking(T... args);

    void startWork(T... args);

    void stopWork(T... args);
}
