// Stand-in for the licence check's answer callback (the licence-server stand-in only ever refuses).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
