/*
 * Holds one static Tapjoy offerwall placement and drives it through load, availability check and
 * show for callers on the Unity side. loadOfferWall builds a placement bound to the current Unity
 * activity with a fresh OfferwallAdListener, stores it, then requests content; the listener
 * reports results back to Unity. isOfferwallAvailable and showOfferWall act on the stored
 * placement, so loadOfferWall must be called first. Each Tapjoy call goes through a static helper
 * that logs it, skips it when DexBridge reports com.tapjoy disabled, and brackets it with
 * StartTimeStats measurements.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.unity3d.player.UnityPlayer;

public class OfferwallTapjoyMediator {

    /**
     * Shared by all three public methods and replaced on every load, so the most recent load is
     * the one checked and shown. Null before the first load, and after any load made while the SDK
     * is disabled.
     */
    static TJPlacement offerWallPlacement;

    public static void loadOfferWall(String placementName) {

        OfferwallAdListener tjOfferwallPlacementListener = new OfferwallAdListener();

        // Construction must come before requestContent. When the SDK is disabled, the init helper
        // returns null and the request helper returns before dereferencing it, so the load does
        // nothing.
        offerWallPlacement = safedk_TJPlacement_init_c0878bcc27a285787c596ee51a27bb4a(UnityPlayer.currentActivity, placementName, tjOfferwallPlacementListener);
        safedk_TJPlacement_requestContent_6dd97a52a52bfe80be03d92bd0c800d7(offerWallPlacement);
    }

    public static boolean isOfferwallAvailable() {
        // The null check short-circuits, so the helper is never handed a null placement here.
        return (offerWallPlacement != null && safedk_TJPlacement_isContentReady_3241cdcadb2e677dbdbdc926545162ca(offerWallPlacement));
    }

    public static void showOfferWall() {
        // Precondition: a placement stored by loadOfferWall. Once the SDK check passes, the helper
        // calls showContent on its argument directly.
        safedk_TJPlacement_showContent_a49f07e9d6a483b40d6171ab0f9e7353(offerWallPlacement);
    }

    /**
     * Returns null instead of constructing a placement when the SDK is disabled, so callers must
     * allow for a null result.
     */
    public static TJPlacement safedk_TJPlacement_init_c0878bcc27a285787c596ee51a27bb4a(Context context, String placementName, TJPlacementListener placementListener) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        TJPlacement placement = new TJPlacement(context, placementName, placementListener);
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TJPlacement;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)V");
        return placement;
    }

    public static boolean safedk_TJPlacement_isContentReady_3241cdcadb2e677dbdbdc926545162ca(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        boolean isContentReady = placement.isContentReady();
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        return isContentReady;
    }

    public static void safedk_TJPlacement_requestContent_6dd97a52a52bfe80be03d92bd0c800d7(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->requestContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->requestContent()V");
        placement.requestContent();
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TJPlacement;->requestContent()V");
    }

    public static void safedk_TJPlacement_showContent_a49f07e9d6a483b40d6171ab0f9e7353(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->showContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->showContent()V");
        placement.showContent();
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TJPlacement;->showContent()V");
    }
}
