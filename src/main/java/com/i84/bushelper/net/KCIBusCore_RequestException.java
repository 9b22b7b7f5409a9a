/*
 * Message-only exception that getNetException hands to request fail callbacks.
 */
package com.i84.bushelper.net;

public class KCIBusCore_RequestException extends Exception {
    public KCIBusCore_RequestException(String message) {
        super(message);
    }
}
