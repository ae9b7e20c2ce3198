// A stand-in for the Ping++ payment SDK (com.pingplusplus.android.PingppLog), written for this
// project; not the vendor's code. Only the members the app calls.
package com.pingplusplus.android;

public class PingppLog {
    /** When true, PaymentActivity logs the charge it receives. */
    public static boolean DEBUG = false;
}
