// Stand-in for MoPub's personal information manager: keeps whether consent is given.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
