// Stand-in for MoPub's per-network mediation settings (a marker type).
package com.mopub.common;

public interface MediationSettings {
}
