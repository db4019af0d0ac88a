/*
 * Makes the strategy for a starter type; any type other than TYPE_CAMPUS, even an unknown one,
 * gets the plain class.
 */
package com.tencent.wifisdk.connect;

public class ConnectStrategyFactory {

    /** A CampusConnectStrategy for TYPE_CAMPUS, a plain strategy of the given type otherwise. */
    public static ConnectStrategy createStrategy(int type) {
        if (type == ConnectStrategy.TYPE_CAMPUS) {
            return new CampusConnectStrategy();
        }
        return new ConnectStrategy(type);
    }
}
