/*
 * Forwards Tapjoy offerwall placement callbacks to a Unity game object, turning each lifecycle
 * event into a string message sent through UnitySupport.invokeSendMessage. A request that succeeds
 * but has no content is reported as a load failure with "NO_FILL". A failed request sends the name
 * of the failure reason that TapjoyMediator derives from the TJError. Ready, show, dismiss and
 * click events each send an empty payload to their own handler method, and purchase and reward
 * requests send nothing.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.cydero.unity.UnitySupport;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class OfferwallAdListener implements TJPlacementListener {

    /**
     * Game object name passed as the first argument of every message this listener sends.
     */
    private static final String unityManagingGameObjectName = "AdsEventsListener";

    // Offerwall callback messages
    private static final String managingMethodNameOfferwallShown = "HandleOfferWallShown";
    private static final String managingMethodNameOfferwallTapped = "HandleOfferWallTapped";
    private static final String managingMethodNameOfferwallFinished = "HandleOfferWallFinished";
    private static final String managingMethodNameOfferwallReady = "HandleOfferWallReady";
    private static final String managingMethodNameOfferwallLoadFailed = "HandleOfferwallLoadFailed";

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // A successful request alone does not mean an offer was filled: when no content is
        // available, including when the helper reports false because the SDK is disabled, Unity
        // gets a load failure. Otherwise nothing is sent here, and readiness arrives later through
        // onContentReady.
        if(!safedk_TJPlacement_isContentAvailable_e57a119cea0a8b80d0896101631bff74(tjPlacement)){
            UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallLoadFailed,"NO_FILL");
        }

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        // The payload is the enum constant's name, so the Unity handler receives the same string
        // as the reason's constant.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallLoadFailed, TapjoyMediator.getFailureReason(tjError).name());
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallReady,"");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallShown,"");
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallFinished,"");
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
        //no implementation
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
        //no implementation
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName,managingMethodNameOfferwallTapped,"");
    }

    /**
     * Returns false without touching the placement when DexBridge reports com.tapjoy disabled,
     * which makes a disabled SDK look like no fill. Otherwise it brackets isContentAvailable with
     * start and stop measurements under the same signature string and returns its result.
     */
    public static boolean safedk_TJPlacement_isContentAvailable_e57a119cea0a8b80d0896101631bff74(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        boolean isContentAvailable = placement.isContentAvailable();
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        return isContentAvailable;
    }
}
