/*
 * Mutable readiness record: a ready bit plus elapsed and timeout milliseconds for polling.
 */
package com.xm.hb.engine;

class ReadyFlag {
    public boolean ready;
    public int elapsed;
    public int timeout;

    public ReadyFlag() {
        timeout = -1;
    }

    public ReadyFlag(int timeout) {
        this.timeout = timeout;
    }
}
