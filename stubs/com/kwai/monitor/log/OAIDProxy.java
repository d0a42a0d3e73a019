// Stand-in for the Kuaishou (Kwai) Turbo attribution SDK: OAID supplier.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
