/*
 * Manages one ad request for a numeric placement, from construction until the ad closes or fails.
 * The constructor validates the placement and registers requestId with the event and listener
 * registries and the host. It then loads at once in preload mode, or later from the init-complete
 * callback. startLoad builds the request on the main looper, creates an interstitial or banner ad
 * wired to adListener, and queues mediation loading. Ad callbacks run on new threads and reach
 * showAd, which picks a render path from the ad type and response type. Failures go through
 * triggerFallback, which dispatches AD_FAILED and closes, and the static reservedPlacements list
 * keeps an interstitial placement from loading twice across instances until it closes.
 */
package com.inmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles creating and loading ads. Managed by PlacementHost
 */
public class PlacementAdManager {
    /**
     * Set only by initStatics, so it stays null when the static block skips initialisation.
     */
    static String TAG;
    /**
     * Shared by all instances. An interstitial placement is added when its load is first reported
     * and removed on close or release; startLoad refuses a new request while the placement is
     * listed. Single add, remove and contains calls on the synchronized wrapper are atomic, and
     * remove drops one occurrence.
     */
    private static List<String> reservedPlacements;
    /**
     * Monitor taken by the background tasks that show, run the auction or fall back, and by
     * release. release is also reached from inside it through onClosed, which works because Java
     * monitors are reentrant on the same thread.
     */
    private final Object lock = new Object();
    /**
     * Fixed per instance; it keys this manager in EventDispatcher, ListenerRegistry and the host,
     * and release unregisters the same key.
     */
    final String requestId = UUID.randomUUID().toString();
    /**
     * Passed unchanged into each AdShowRequest.
     */
    String extra;
    boolean debug;
    /**
     * Volatile because the init callback clears it on another thread while ad callbacks read it to
     * pick the show status: 1 while still preloading, 0 otherwise.
     */
    volatile boolean preload;
    /**
     * Created on the main looper in startLoad and read from worker threads; it is left unchanged
     * for an adType other than "int" or "banner".
     */
    BaseAd currentAd;
    Context context;
    private String adType;
    private PlacementHost callback;
    private String placement;
    private Map<String, String> pubKeys;
    private String mediationTag;
    private String userId;
    /**
     * Set by startLoad; onInitComplete reads it to decide whether it still has to start the load
     * itself.
     */
    private volatile boolean loadStarted = false;
    /**
     * Set by showAd before a show attempt and cleared by onClosed or by onFailure for a
     * "mediationJson" response. startLoad and onInitComplete read it to show an ad already loaded
     * instead of loading again.
     */
    volatile boolean adLoaded = false;
    /**
     * Set only in the constructor, when config was not ready; onInitComplete then fails the
     * request instead of loading.
     */
    private volatile boolean sdkInitializing = false;
    /**
     * Parsed once from the config's APS responses; null when the config returns none.
     */
    private String apsData = null;
    /**
     * Filled by startLoad, for interstitials only, with the AdPlacementInfo entries mapped to this
     * placement, then handed to the mediation task.
     */
    private List<AdPlacementInfo> adapters = new ArrayList<>();
    /**
     * Guards the "90" tracking call so it goes out once per load; release clears it.
     */
    boolean preloadReported = false;
    /**
     * Lets onAdLoaded dispatch the loaded event only once; unlike preloadReported, release does
     * not clear it.
     */
    private boolean loadedReported = false;
    /**
     * Set by the show timer when it fires; from then on showAd fails and closes instead of
     * showing.
     */
    boolean finished = false;
    /**
     * Lets a status-0 show start the timer only the first time.
     */
    boolean firstLoad = true;
    /**
     * Becomes true once onPreloadReady fires and is passed to every later show.
     */
    boolean autoShow = false;
    /**
     * Holds the show timeout timer between showAd and cancelTimer.
     */
    Timer timeoutTimer = null;
    /**
     * Receives ad callbacks. Each one moves its work onto a new thread, directly or through
     * launchTask, and the show and auction paths take lock there.
     */
    private BaseAdListener adListener = new BaseAdListener() {

        @Override
        public void onAdLoaded(@NonNull final BaseAd baseAd, final boolean useBlankHtml, @NonNull final InMobiAdRequestStatus status) {
            // launchTask maps a blank-HTML load to show status 1 and a normal load to 0.
            launchTask(useBlankHtml);
        }

        @Override
        public void onAdReady() {

            // Runs off the callback thread; showing waits for lock, so it cannot interleave with
            // release.
            inMobiThreadBridge.threadStart(new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (currentAd != null) {
                            AdTracker.track(currentAd.request.requestKey, "89", placement);
                            // Status 1 while preload is still set, else 0. Once init has
                            // completed, onInitComplete has cleared preload, so the status is 0.
                            showAd(preload ? 1 : 0, autoShow, false);
                        }
                    }
                }
            }));
        }

        @Override
        public void onAdFailed(@NonNull InMobiAdRequestStatus status) {

            inMobiThreadBridge.threadStart(new Thread(new Runnable() {
                @Override
                public void run() {
                    // This path does not take lock, unlike the auction and show paths.
                    if (currentAd != null) {
                        AdTracker.track(currentAd.request.requestKey, "89", placement);
                    }
                    InternalLogger.log(2, TAG, "No ad available.");
                    // A fresh listener's onFailure leads into triggerFallback, which reports the
                    // failure and closes.
                    createListener().onFailure();
                }
            }));

        }

        @Override
        public void onAuctionResult(@NonNull final AdRequest request, @NonNull final AuctionResult result) {
            // The base implementation runs first, on the calling thread, before the auction is
            // handed to a new thread.
            super.onAuctionResult(request, result);

            inMobiThreadBridge.threadStart(new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // The auction waits while holding lock, so other locked work on this
                        // instance, including release, waits with it.
                        handleAuction(result);
                    }
                }
            }));

        }

    };

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/p;-><clinit>()V");
        // TAG and reservedPlacements are set only when this check passes; otherwise both remain
        // null for the life of the class.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            // The start and stop calls bracket only initStatics.
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/p;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/p;-><clinit>()V");
        }
    }

    static void initStatics() {
        // Wrapped in a synchronized list because the main looper, worker threads and executor
        // tasks all touch it.
        reservedPlacements = Collections.synchronizedList(new ArrayList<String>());
        TAG = PlacementAdManager.class.getSimpleName();
    }


    /**
     * Order matters. The placement is validated, listeners are registered, config init is retried
     * if needed, and the host is registered. Then fields are copied, init completion is hooked,
     * and the load starts at once only in preload mode. Any exception is logged and ends in the
     * fallback, which reports AD_FAILED and releases the instance.
     */
    public PlacementAdManager(@NonNull final AerServConfig config, String adType, String unitTestUrl, @NonNull final PlacementHost callback, SdkInitializer sdkInitializer, String extra, String mediationTag) {
        try {
            // Values come through the instrumented accessors below. A null placement fails at trim
            // and goes through the catch block to the fallback.
            this.context = getConfigContext(config);
            this.placement = getConfigPlc(config).trim();
            try {
                // Parsed only to validate. For example, " 1024 " is trimmed to "1024" and passes,
                // while "12a" throws. The value is dropped here and parsed again in startLoad.
                Long.valueOf(placement);
            } catch (NumberFormatException e) {
                InternalLogger.log(2, TAG, "The placement used was invalid. Cannot construct AdMananger.");
                // This return happens before any registration, so no event is dispatched and no
                // fallback runs for a non-numeric placement.
                return;
            }

            // Registered before any load starts, so events dispatched later under requestId reach
            // the config's listener.
            EventDispatcher.register(requestId, getConfigEventListener(config));
            // Events routed through ListenerRegistry for this requestId reach a listener built by
            // createListener.
            ListenerRegistry.register(requestId, createListener());

            // sdk couldn't pre-initialized so we try to init it again
            if (!AdConfigManager.getInstance().isReady("AerServ")) {
                // Recorded so that onInitComplete fails this request instead of loading it.
                this.sdkInitializing = true;
                JSONObject json = new JSONObject();
                try {
                    // The empty catch means init still runs, with an empty object, if the put
                    // fails.
                    json.put("placementId", placement.trim());
                } catch (Exception e) { }
                // The unit-test URL is only forwarded here.
                AdConfigManager.getInstance().init(context, json, unitTestUrl);
            }
            // register with the host
            callback.register(requestId);
            this.adType = adType;
            this.callback = callback;
            this.extra = extra;
            // Reads a static setting rather than anything from this config.
            this.debug = isConfigDebug();
            this.pubKeys = getConfigPubKeys(config);
            this.preload = isConfigPreload(config);
            this.mediationTag = mediationTag;
            this.userId = getConfigUserId(config);

            if (getConfigApsAdResponses(config) != null) {
                // The accessor is called twice, once for the null check and once for the parse.
                this.apsData = ApsParser.parse(getConfigApsAdResponses(config));
            } else {
                this.apsData = null;
            }

            if (pubKeys == null || !pubKeys.isEmpty() || !TextUtils.isEmpty(userId) || !TextUtils.isEmpty(apsData)) {
                // Prefetch runs only when a config store exists.
                if (AdConfigManager.getInstance().store != null) {
                    ConfigStore.prefetch(placement);
                }
            }

            // The callback may fire on another thread. It clears preload first, so any show after
            // init uses status 0.
            sdkInitializer.init(new InitCallback() {
                @Override
                public void onInitComplete(int status) {
                    PlacementAdManager.this.preload = false;
                    if (sdkInitializing) {
                        EventDispatcher.dispatch(requestId, adFailedEvent(), "AerServ Sdk is still initializing. Cannot continue.");
                        // Tracked under a fresh random key because no ad request exists yet to
                        // supply one.
                        AdTracker.track(UUID.randomUUID().toString(), "89", placement);
                        return;
                    }
                    // Instances not in preload mode start loading here, once init has completed.
                    if (!loadStarted) {
                        InternalLogger.log(2, TAG, "Ad has not yet begun to load so execute placement");
                        startLoad();
                        return;
                    }
                    // If loading already finished, the ad is shown now, with the init status as
                    // the show status.
                    if (adLoaded) {
                        InternalLogger.log(2, TAG, "Ad has fully loaded so call show ad");
                        showAd(status, autoShow, false);
                        return;
                    }
                    // Loading is still running; its later callbacks show with status 0 because
                    // preload is now false.
                    InternalLogger.log(2, TAG, "Ad is still loading, just set preload to false");
                }
            });
            // Read again from the config rather than the field, because the init callback may
            // already have cleared the field.
            if (isConfigPreload(config)) {
                InternalLogger.log(2, TAG, "Preload is set, so execute the placement now");
                // Preload mode loads at once. The init callback later either shows the loaded ad
                // or leaves the running load alone.
                startLoad();
            }
        } catch (Exception ex) {
            InternalLogger.log(2, TAG, "Cannot construct AdManager: " + ex);
            // Any exception after registration ends here, so the failure reaches the registered
            // listener and the instance is released.
            triggerFallback();
        }
    }


    /**
     * Builds a new listener on each call. Its methods read the instance fields when they run, so
     * every copy sees the current currentAd and flags.
     */
    final AdEventListener createListener() {
        return new AdEventListener() {
            // use a local reference of callback to prevent the parent from setting to null
            PlacementHost hostRef = callback;

            @Override
            public void onFailShow() {
                // Any exception here is swallowed, including one thrown before the fallback call,
                // in which case no fallback runs.
                try {
                    if (currentAd != null) {
                        AdResponse adResponse = currentAd.getAdResponse();
                        // "mediationJson" responses are tracked against the ad itself; other
                        // responses are tracked by network name together with an optional ctxHash.
                        if (adResponse != null && adResponse.type.equals("mediationJson")) {
                            AdTracker.track(currentAd, "36", currentAd.request.requestKey, placement);
                        } else if (currentAd != null) {
                            AdResponse response = currentAd.getAdResponse();
                            if (response != null) {
                                final String networkName = response.getNetworkName();
                                String ctxHash = null;
                                if (currentAd != null) {
                                    final AdResponse transactionResponse = currentAd.getAdResponse();
                                    if (transactionResponse != null) {
                                        final JSONObject transactionInfo = transactionResponse.getTransactionInfo();
                                        if (transactionInfo != null) {
                                            // Stays null when "ctxHash" is absent, and the
                                            // fallback below still runs.
                                            ctxHash = transactionInfo.optString("ctxHash", null);
                                        }
                                    }
                                }
                                // When the response has no network name, nothing is tracked, but
                                // the fallback below still runs.
                                if (networkName != null && currentAd != null) {
                                    AdTracker.track(networkName, "AerMarket", currentAd.request.requestKey, "36", placement, ctxHash);
                                }
                            }
                        }
                    }
                    InternalLogger.log(2, TAG, "onProviderFailShow -> try to fallback");
                    triggerFallback();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onClosed() {
                // Frees the placement for the next request; release removes it again, and removing
                // a missing entry changes nothing.
                reservedPlacements.remove(placement);
                adLoaded = false;
                // release nulls context and callback, so this instance has neither afterward.
                release(context);
            }

            @Override
            public void onAdLoaded() {
                if (currentAd != null) {
                    AdResponse response = currentAd.getAdResponse();
                    // A response without transaction info never dispatches the loaded event here,
                    // and loadedReported keeps the dispatch to once.
                    if (response != null && response.getTransactionInfo() != null && !loadedReported) {
                        loadedReported = true;
                        // A fresh currency object receives the transaction info; it is not stored
                        // anywhere.
                        updateCurrencyTransactionInformation(newCurrency(), response.getTransactionInfo());

                        EventDispatcher.dispatch(requestId, adLoadedEvent());
                        // preload needs to be reported only once
                        if (!preloadReported) {
                            AdTracker.track(currentAd.request.requestKey, "90", placement);
                            preloadReported = true;
                        }
                        if (adType.equals("int")) {
                            // Banners never add their placement, so only interstitials make
                            // startLoad refuse later requests.
                            reservedPlacements.add(placement);
                        }
                    }
                }

            }

            @Override
            public void onConnectionError() {
                try {
                    // Same split as onFailShow: "mediationJson" responses are tracked against the
                    // ad, others by network name.
                    if (currentAd != null && currentAd.getAdResponse() != null && currentAd.getAdResponse().type.equals("mediationJson")) {
                        AdTracker.track(currentAd, "35", currentAd.request.requestKey, placement);
                    } else if (currentAd != null) {
                        AdResponse response = currentAd.getAdResponse();
                        if (response != null) {
                            final String networkName = response.getNetworkName();
                            if (networkName != null) {
                                AdTracker.track(networkName, "AerMarket", currentAd.request.requestKey, "35", placement);
                            }
                        }
                    }
                    InternalLogger.log(2, TAG, "onProviderConnectionError -> try to fallback");
                    // A connection error is handled like any other failure, by falling back to
                    // AD_FAILED and closing.
                    triggerFallback();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onAdClicked() {
                // Forwarded straight to the listener registered under requestId.
                EventDispatcher.dispatch(requestId, adClickedEvent());
            }

            @Override
            public void onAdImpression() {
                try {
                    if (currentAd != null) {
                        AdResponse response = currentAd.getAdResponse();
                        // Only "mediationJson" responses send this tracking call; the impression
                        // event itself is dispatched for every response type.
                        if (response != null && response.type.equals("mediationJson")) {
                            AdTracker.track(currentAd, "sdk_impression");
                        }
                    }
                    EventDispatcher.dispatch(requestId, adImpressionEvent());
                } catch (Exception ex) {
                }
            }

            @Override
            public void onLeftApplication() {
                EventDispatcher.dispatch(requestId, adLeftApplicationEvent());
            }

            @Override
            public void onSdkAttempt() {
                try {
                    if (currentAd != null) {
                        AdResponse response = currentAd.getAdResponse();
                        if (response != null && response.type.equals("mediationJson")) {
                            // Tracking only; no event is dispatched for an attempt.
                            AdTracker.track(currentAd, "sdk_attempt");
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onAdCollapsed() {
                EventDispatcher.dispatch(requestId, adCollapsedEvent());
            }

            @Override
            public void onAdExpanded() {
                EventDispatcher.dispatch(requestId, adExpandedEvent());
            }

            @Override
            public void onFailure() {
                try {
                    if (currentAd != null) {
                        AdResponse response = currentAd.getAdResponse();
                        if (response != null && response.type.equals("mediationJson")) {
                            // Only "mediationJson" responses clear adLoaded here; for other types,
                            // onClosed clears it during the fallback.
                            adLoaded = false;
                        }
                    }
                    InternalLogger.log(2, TAG, "onProviderFailure -> try to fallback");
                    triggerFallback();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onRequestSent() {
                try {
                    if (currentAd != null) {
                        AdResponse response = currentAd.getAdResponse();
                        if (response != null && response.type.equals("mediationJson")) {
                            // Tracking only, for "mediationJson" responses.
                            AdTracker.track(currentAd, "34", currentAd.request.requestKey, placement);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onPreloadReady() {
                // Every later show passes autoShow as true.
                autoShow = true;
                EventDispatcher.dispatch(requestId, preloadReadyEvent());
                if (!preloadReported) {
                    AdTracker.track(currentAd.request.requestKey, "90", placement);
                    preloadReported = true;
                }
            }
        };
    }

    /**
     * Starts the loading process of trying to fetch an ad
     */
    private void startLoad() {
        // Set before any work, so onInitComplete sees the load as already begun.
        loadStarted = true;
        boolean isInterstitial = adType.equals("int");
        // Local flag, separate from the debug field, that becomes true when any mapped adapter
        // class is assignable to MediationAdapter; it is sent as the request's debug parameter.
        boolean debug = false;
        // execute S2S mediation config get
        if (isInterstitial) {
            List<MediationEntry> entries;
            // The built-in default config is used when there is no store, and also when the store
            // has no "AerServ" entry.
            if (AdConfigManager.getInstance().store == null) {
                entries = AdConfigManager.defaultConfig.entries;
            } else {
                PlacementConfig storedConfig = ConfigStore.getConfig("AerServ");
                entries = storedConfig == null ? AdConfigManager.defaultConfig.entries : storedConfig.entries;
            }
            for (MediationEntry entry : entries) {
                // Every entry whose name matches contributes, so duplicate entries add their
                // adapters more than once.
                if (entry.placementName.equals(placement)) {
                    // found the right one
                    for (Long id : entry.mediationIds) {
                        // Ids with no known AdPlacementInfo are skipped without logging.
                        AdPlacementInfo item = AdPlacementInfo.find(id.longValue());
                        if (item != null) {
                            adapters.add(item);

                            final String adapterClassName = AdapterClassResolver.resolve(item.networkName);
                            try {
                                // Class.forName throws ClassNotFoundException for an adapter class
                                // not on the classpath. That is logged and the adapter stays in
                                // the list.
                                if (MediationAdapter.class.isAssignableFrom(Class.forName(adapterClassName))) {
                                    debug = true;
                                }
                            } catch (ClassNotFoundException e) {
                                InternalLogger.log(1, TAG, "Adapter class not found: ".concat(String.valueOf(adapterClassName)));
                            }
                        }
                    }
                }
            }
        }
        // Stays null when there is no store, no stored config, no provider list or no provider
        // named after the placement; the request then carries no mediation id.
        Long mediationId = null;
        // get mediationId of S2S
        if (AdConfigManager.getInstance().store != null) {
            PlacementConfig placementConfig = ConfigStore.getConfig("AerServ");
            if (placementConfig != null) {
                ProviderList providers = placementConfig.providers;
                if (providers != null) {
                    for (ProviderEntry providerEntry : providers.entries) {
                        // The first provider whose name equals the placement wins.
                        if (providerEntry.name != null && providerEntry.name.equals(placement)) {
                            mediationId = providerEntry.mediationId;
                            break;
                        }
                    }
                }
            }
        }

        // AdRequest
        InternalLogger.log(2, TAG, "Starting Step 1a: Request ads from Mutt.");

        // Copied into final locals so the posted runnable can capture them.
        final Long placementLong = Long.valueOf(placement);
        final boolean hasAdapters = debug;
        final Long finalMediationId = mediationId;
        // The reservation check and request creation run later on the main looper, after this
        // method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A placement held by a loaded interstitial blocks every new request, including
                // one from the instance that holds it.
                if (!reservedPlacements.contains(placement)) {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder(adType, "AerServ");
                    requestBuilder.placementId = placementLong;
                    if (mediationTag != null) {
                        requestBuilder.mediationTag = mediationTag;
                    }
                    if (finalMediationId != null) {
                        requestBuilder.mediationId = finalMediationId;
                    }
                    RequestParams.Builder paramBuilder = new RequestParams.Builder();
                    paramBuilder.debug = hasAdapters;
                    if (userId != null) {
                        paramBuilder.userId = userId;
                    }
                    if (apsData != null) {
                        paramBuilder.apsData = apsData;
                    }
                    if (pubKeys != null) {
                        Map<String, String> map = pubKeys;
                        List<String> list = new ArrayList<>();
                        if (map != null) {
                            for (String name : map.keySet()) {
                                // Each entry becomes "key=value"; for example, key "age" with
                                // value "30" gives "age=30". The order follows the map's iteration
                                // order, and the list is joined with ",".
                                list.add(name + "=" + map.get(name));
                            }
                        }
                        paramBuilder.pubKeys = JoinUtils.join(list, ",");
                    }

                    // Any other adType leaves currentAd unchanged, and attachAd still receives it.
                    if (adType.equals("int")) {
                        currentAd = new InterstitialAd(context, requestBuilder.build(), adListener);
                    } else if (adType.equals("banner")) {
                        currentAd = new BannerAd(context, requestBuilder.build(), adListener);
                    }
                    callback.attachAd(currentAd);
                    if (currentAd != null) {
                        BaseAd ad = currentAd;
                        // The builder's values are copied field by field onto the ad before
                        // loading starts.
                        RequestParams params = new RequestParams();
                        params.pubKeys = paramBuilder.pubKeys;
                        params.apsData = paramBuilder.apsData;
                        params.userId = paramBuilder.userId;
                        params.debug = paramBuilder.debug;
                        ad.requestParams = params;
                        // Loading starts before the mediation task is queued.
                        currentAd.startLoading();

                        // execute mediation auction
                        MainThreadRunner.run(new Runnable() {
                            @Override
                            public void run() {
                                MediationLoader loader = MediationLoader.getInstance();
                                Context loadContext = context;
                                String loadRequestId = requestId;
                                String loadPlacement = placement;
                                String requestKey = currentAd.request.requestKey;
                                String loadAdType = currentAd.getAdType();
                                // Filled only for interstitials, so a banner request reaches the
                                // final "No mediation" log line.
                                List<AdPlacementInfo> list = adapters;
                                boolean loadDebug = PlacementAdManager.this.debug;
                                Queue<AdPlacementInfo> queue = new ConcurrentLinkedQueue<>();
                                MediationLimits limits;
                                if (AdConfigManager.getInstance().store == null) {
                                    limits = AdConfigManager.defaultConfig.limits;
                                } else {
                                    PlacementConfig config = ConfigStore.getConfig("AerServ");
                                    if (config == null) {
                                        limits = AdConfigManager.defaultConfig.limits;
                                    } else {
                                        limits = config.limits;
                                    }
                                }
                                int limit;
                                // Connection type 0 selects primaryLimit; any other type selects
                                // secondaryLimit.
                                if (NetworkInfoHelper.getConnectionType() == 0) {
                                    limit = limits.primaryLimit;
                                } else {
                                    limit = limits.secondaryLimit;
                                }
                                if (list != null && !list.isEmpty()) {
                                    if (!loadAdType.equals("int")) {
                                        queue.addAll(list);
                                        InternalLogger.log(2, MediationLoader.TAG, "Skipping Step 1b: AdType is not interstitial.");
                                        return;
                                    }
                                    // A limit of 0 turns Step 1b off; the adapters are only
                                    // queued.
                                    if (limit == 0) {
                                        queue.addAll(list);
                                        InternalLogger.log(2, MediationLoader.TAG, "Skipping Step 1b: limit is 0.");
                                        return;
                                    }
                                    // Mediation loading needs the config to be ready. Before that,
                                    // the adapters are only queued.
                                    if (!AdConfigManager.getInstance().isReady("AerServ")) {
                                        queue.addAll(list);
                                        InternalLogger.log(2, MediationLoader.TAG, "Skipping Step 1b: Pre-init has not done or failed.");
                                        return;
                                    }
                                    InternalLogger.log(2, MediationLoader.TAG, "Starting Step 1b: Loading mediations.");
                                    // Receives both the queue and the adapter list, along with the
                                    // loader's cache items and the instance debug flag.
                                    MediationFetcher.loadMediations(loadContext, queue, list, limit, requestKey, loadPlacement, loadRequestId, loader.cache.items, loadDebug);
                                    return;
                                }
                                InternalLogger.log(2, MediationLoader.TAG, "Skipping Step 1b: No mediation asplcid found.");
                            }
                        });

                    }
                    return;
                }
                // When this instance already has a loaded ad, its placement is treated as its own
                // reservation and the ad is shown instead of failing.
                if (currentAd != null && adLoaded) {
                    showAd(preload ? 1 : 0, autoShow, false);
                    return;
                }
                InternalLogger.log(2, TAG, "Placement is already reserved.");
                // Any other request for a reserved placement fails with a message naming the
                // placement.
                EventDispatcher.dispatch(requestId, adFailedEvent(), "Ad already loaded for plc " + placement + ". Cannot load another ad with this plc.");
            }
        });

    }

    /**
     * Attempts to show the ad assigned to this instance
     */
    private void showAd(final int status, final boolean autoShow, final boolean skipMediation) {
        // only restart the timer on the first non-preload show or when status is 2
        if ((firstLoad && status == 0) || status == 2) {
            // For example, a first call with status 0 starts the timer and clears firstLoad. A
            // later status-0 call keeps the running timer, a status-2 call restarts it, and status
            // 1 never starts it.
            firstLoad = false;
            cancelTimer();
            TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    finished = true;
                }
            };
            timeoutTimer = new Timer();
            // Timer.schedule takes the delay in milliseconds. The task only sets finished, so a
            // show already under way is not stopped.
            timeoutTimer.schedule(timeoutTask, AdConfigManager.getInstance().getSettings("AerServ").showTimeout);
        }
        // Nothing in this class clears finished, so once the timer has fired every later call ends
        // here.
        if (finished) {
            EventDispatcher.dispatch(requestId, adFailedEvent(), "It took too long to show the ad");
            // onClosed releases this instance, unregistering requestId and freeing the placement.
            createListener().onClosed();
            return;
        }
        // Set before the checks below, so a failure there leaves it true until onClosed or a
        // "mediationJson" onFailure clears it.
        adLoaded = true;

        final AdEventListener listener = createListener();
        // The show timeout is read from settings as a long and carried on the request.
        final AdShowRequest showRequest = new AdShowRequest(context, currentAd, listener, extra, requestId, debug, preload, (long) AdConfigManager.getInstance().getSettings("AerServ").showTimeout, status, autoShow, skipMediation, preloadReported);
        PlacementSettings settings = AdConfigManager.getInstance().getSettings("AerServ");
        // With no ad or no response, the request fails before any rendering is attempted.
        if (showRequest.ad == null || showRequest.ad.getAdResponse() == null) {
            showRequest.callback.onFailure();
            return;
        }

        // The request's placement id, as a string, keys the interstitial provider and appears in
        // logs.
        final String key = String.valueOf(showRequest.ad.request.placementId);
        AdResponse adResponse = showRequest.ad.getAdResponse();

        if (adResponse != null) {

            final AerServVirtualCurrency currency;
            Map<String, String> currencyMap = null;

            try {
                // A currency map from the raw response JSON takes priority. A parse error leaves
                // the map null and falls through to the response's own map, then to an empty
                // currency.
                currencyMap = AdResponse.parseCurrencyMap(new JSONObject(adResponse.json));
            } catch (JSONException ignored) {
            }

            if (currencyMap != null) {
                currency = newCurrency(currencyMap);
            } else if (adResponse.getCurrencyMap() != null) {
                currency = newCurrency(adResponse.getCurrencyMap());
            } else {
                currency = newCurrency();
            }

            if (adResponse.getTransactionInfo() != null) {
                // Transaction info, when present, is applied to whichever currency was chosen.
                updateCurrencyTransactionInformation(currency, adResponse.getTransactionInfo());
            }

            final String type = adResponse.type;

            final AdRenderer provider;
            // The "int" case returns or throws on every path, so it never falls into "banner".
            switch (showRequest.ad.getAdType()) {
                case "int":
                    if (type.equals("mediationJson")) {
                        try {
                            // The network is the first key of the mediation JSON; for example,
                            // {"NetA": {...}} gives "NetA". Malformed JSON goes to the catch below
                            // and fails.
                            String networkName = new JSONObject(adResponse.getMediationJson()).keys().next();
                            // A fixed set of network names is handled here, and only while config
                            // is ready; any other name fails.
                            if (AdConfigManager.getInstance().isReady("AerServ") && ("ASAdColony".equals(networkName) ||
                                    "ASAdMob".equals(networkName) ||
                                    "ASAppLovin".equals(networkName) ||
                                    "ASAppNext".equals(networkName) ||
                                    "ASChartboost".equals(networkName) ||
                                    "ASFacebook".equals(networkName) ||
                                    "ASMillennial".equals(networkName) ||
                                    "ASMoPubSdk".equals(networkName) ||
                                    "ASRhythmOneSdk".equals(networkName) ||
                                    "ASMyTargetSdk".equals(networkName) ||
                                    "ASTremor".equals(networkName) ||
                                    "ASUnity".equals(networkName) ||
                                    "ASVungle".equals(networkName) ||
                                    "ASYahoo".equals(networkName))) {
                                final Long asplcid = adResponse.getAsPlacementId();
                                if (asplcid != null) {
                                    // The AS placement id must map to a known AdPlacementInfo;
                                    // otherwise the show fails.
                                    final AdPlacementInfo asplc = AdPlacementInfo.find(asplcid.longValue());
                                    if (asplc == null) {
                                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: asplc is null. Cannot continue.");
                                        showRequest.callback.onFailure();
                                        return;
                                    }

                                    asplc.currency = currency;
                                    // The currency can turn enabled on but never off.
                                    asplc.enabled = asplc.enabled || isCurrencyEnabled(currency);

                                    if ("AdColony".equals(asplc.networkName)) {
                                        // The buyer price is copied from the currency for one
                                        // network only.
                                        asplc.buyerPrice = getCurrencyBuyerPrice(currency);
                                    }

                                    // The placement name is replaced with the request key.
                                    asplc.placementName = showRequest.ad.request.requestKey;
                                    if (TextUtils.isEmpty(asplc.placementName)) {
                                        asplc.placementName = showRequest.ad.request.requestKey;
                                    }

                                    // A null provider means no provider could be built for this
                                    // placement info.
                                    ThirdPartyProvider tpProvider = ThirdPartyProvider.create(asplc, showRequest.requestId, (InterstitialAd) showRequest.ad, showRequest.debug);
                                    if (tpProvider == null) {
                                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: ThirdPartyProvider " + networkName + " is null. Cannot continue.");
                                        showRequest.callback.onFailure();
                                        return;
                                    }

                                    // try to reload if needed
                                    if (!tpProvider.hasAd(asplc.enabled)) {
                                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: " + networkName + " " + asplc.placementId + " of plc: " + key + " has no ad. Try to load it again.");
                                        // One refetch is attempted, bounded by the adapter's
                                        // timeout cast to int. hasAd is checked again right after
                                        // it returns.
                                        MediationFetcher.refetch(showRequest.context, tpProvider, asplc, (int) asplc.timeout);
                                    }

                                    // still no ad? give up
                                    if (!tpProvider.hasAd(asplc.enabled)) {
                                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: " + networkName + " " + asplc.placementId + " still has no ad. Cannot continue. Give up!");
                                        showRequest.callback.onFailure();
                                        return;
                                    }
                                    // Mode 1 and the default path attach the interstitial and
                                    // differ only in the flag passed to show; mode 2 shows without
                                    // attaching it.
                                    if (showRequest.mode == 1) {
                                        tpProvider.interstitial = (InterstitialAd) showRequest.ad;
                                        tpProvider.show(showRequest.context, true, showRequest.silent);
                                        return;
                                    }
                                    if (showRequest.mode == 2) {
                                        tpProvider.show(showRequest.context);
                                        return;
                                    }
                                    tpProvider.interstitial = (InterstitialAd) showRequest.ad;
                                    tpProvider.show(showRequest.context, false, showRequest.silent);
                                    return;
                                }
                                // A mediation response without an AS placement id fails.
                                showRequest.callback.onFailure();
                                return;
                            }
                            // No built in network found for mediation
                            showRequest.callback.onFailure();
                            return;
                        } catch (JSONException e) {
                            showRequest.callback.onFailure();
                            return;
                        }

                    } else {
                        try {
                            InterstitialAdProvider adProvider = AdapterClassResolver.createProvider("InMobi", key, (InterstitialAd) showRequest.ad);
                            final InterstitialAdProvider iap = adProvider;
                            // Used only by the RetryLoader path. It shows when the provider can
                            // both re-queue and show on load.
                            AggregationCallback aggregationCallback = new AggregationCallback() {
                                @Override
                                public void onCallback(CacheItem item) {
                                    if (iap.canReQueue() && iap.canShowOnLoad()) {
                                        iap.show(showRequest.context);
                                    }
                                }
                            };

                            // The callback only captures the reference, so a null provider is
                            // caught here before any use.
                            if (adProvider == null) {
                                showRequest.callback.onFailure();
                                return;
                            }
                            if (showRequest.forceReload) {
                                // A cached ad is cleaned up first so the timed runner loads a
                                // fresh one.
                                if (adProvider.hasAd(isCurrencyEnabled(currency))) {
                                    adProvider.cleanup(showRequest.context);
                                }

                                TimedLoadRunner runner = new TimedLoadRunner(showRequest.context, "InMobi", adProvider, (InterstitialAd) showRequest.ad, false, showRequest.debug);

                                runner.listener = new RunnerListener() {
                                    @Override
                                    public void onLoadFailed() {
                                        showRequest.callback.onFailure();
                                    }

                                    @Override
                                    public void onShouldAutoShow(AdProvider loaded) {
                                        if (loaded.canShowOnLoad()) {
                                            ((InterstitialAdProvider) loaded).show(showRequest.context);
                                        }
                                    }
                                };
                                // The budget is the larger timeout plus one second; for example,
                                // loadTimeout 5000 and showTimeout 8000 give 9000 ms.
                                runner.timeoutMs = Math.max(settings.loadTimeout, settings.showTimeout) + 1000;
                                runner.run();
                                return;
                            }
                            if (adProvider.hasAd(isCurrencyEnabled(currency))) {
                                // With a cached ad and no forced reload, RetryLoader runs with the
                                // aggregation callback and the same timeout budget.
                                RetryLoader retryLoader = new RetryLoader(showRequest.context, "InMobi", adProvider, false, aggregationCallback);
                                retryLoader.listener = new RunnerListener() {
                                    @Override
                                    public void onLoadFailed() {
                                        showRequest.callback.onFailure();
                                    }

                                    @Override
                                    public void onShouldAutoShow(AdProvider loaded) {
                                        if (iap.canShowOnLoad()) {
                                            iap.show(showRequest.context);
                                        }
                                    }
                                };
                                retryLoader.timeoutMs = Math.max(settings.loadTimeout, settings.showTimeout) + 1000;
                                retryLoader.run();
                                return;
                            }
                            if (adProvider.hasAd(isCurrencyEnabled(currency))) {
                                adProvider.cleanup(showRequest.context);
                            }
                            TimedLoadRunner runner = new TimedLoadRunner(showRequest.context, "InMobi", adProvider, (InterstitialAd) showRequest.ad, false, showRequest.debug);
                            runner.listener = new RunnerListener() {
                                @Override
                                public void onLoadFailed() {
                                    showRequest.callback.onFailure();
                                }

                                @Override
                                public void onShouldAutoShow(AdProvider loaded) {
                                    if (loaded.canShowOnLoad()) {
                                        ((InterstitialAdProvider) loaded).show(showRequest.context);
                                    }
                                }
                            };
                            // This path uses only the load timeout plus one second; for example,
                            // 5000 gives 6000 ms.
                            runner.timeoutMs = settings.loadTimeout + 1000;
                            runner.run();
                        } catch (Exception ex) {
                        }
                        return;
                    }
                case "banner": {
                    View rendererView = null;

                    // Without a viewKey, the factory receives a null view.
                    if (showRequest.viewKey != null) {
                        // Renderer key is viewKey
                        rendererView = ViewRegistry.Holder.registry.hostViews.get(showRequest.viewKey);
                    }
                    if (adResponse.type.equals("mediationJson")) {
                        try {
                            // Banner responses whose first mediation key is "ASInMobi" fail here.
                            // A JSON error is ignored, and rendering goes on.
                            if (new JSONObject(adResponse.getMediationJson()).keys().next().equals("ASInMobi")) {
                                showRequest.callback.onFailure();
                                return;
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // The factory gets the show request's callback, preload, reload and skip
                    // flags.
                    provider = AdRendererFactory.create((BannerAd) showRequest.ad, showRequest.callback, showRequest.context, rendererView, showRequest.requestId, showRequest.debug, showRequest.forceReload, showRequest.checkSkip);

                    if (provider == null) {
                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: provider is null, cannot continue");
                        showRequest.callback.onFailure();
                        return;
                    }

                    try {
                        // Any exception from requestAd is logged and turned into a failure.
                        provider.requestAd(showRequest.preload, showRequest.timeout);
                        return;
                    } catch (Exception e) {
                        InternalLogger.log(2, AdShowRequest.TAG, "step 4s: There was an error trying to show ad", e);
                        showRequest.callback.onFailure();
                        return;
                    }
                }

                default:
                    // Any ad type other than "int" or "banner" fails.
                    InternalLogger.log(2, AdShowRequest.TAG, "Unsupported ad type.");
                    showRequest.callback.onFailure();
                    break;
            }
        }

    }


    final void cancelTimer() {
        // Once the field is null, further calls do nothing. Timer.cancel stops future runs but
        // does not interrupt a task already running.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }


    /**
     * Detroys current listener and provider. Needs to be called anytime a
     * different ad is attempted or resources may not be cleared.
     */
    private void release(Context context) {
        // Taken so teardown cannot interleave with a show, auction or fallback task on this
        // instance.
        synchronized (lock) {

            try {
                // Registrations keyed by requestId are removed before the ad is destroyed, so
                // later dispatches for this key find no listener.
                ThirdPartyProvider.release(context, requestId);
                EventDispatcher.unregister(requestId);
                ListenerRegistry.unregister(requestId);
                cancelTimer();
                if (currentAd != null) {
                    // The ad reference itself is kept after destroy; only context and callback are
                    // nulled.
                    currentAd.destroy();
                }
                this.context = null;
                preloadReported = false;
                // Removed here as well as in onClosed, so every release frees the placement.
                reservedPlacements.remove(placement);
                callback = null;
            } catch (Exception ex) {
            }
        }
    }

    private void handleAuction(final AuctionResult result) {

        try {
            // Counted down once by the handler; await returns when it reaches zero or after
            // auctionTimeout milliseconds.
            final CountDownLatch latch = new CountDownLatch(1);
            final AuctionClient client = new AuctionClient();
            client.run(result, debug, new LMAdHandler() {
                @Override
                public void onAdHandled(List<AdNetworkProvider> list) {
                    latch.countDown();
                }
            });
            // await's boolean result is not used; getCount tells afterward whether the handler
            // ran.
            latch.await(AdConfigManager.getInstance().getSettings("AerServ").auctionTimeout, TimeUnit.MILLISECONDS);

            // For example, with auctionTimeout 6000 and no handler call within it, the count is
            // still 1, so the request fails and closes.
            if (latch.getCount() > 0L) {
                InternalLogger.log(2, TAG, "Request to Unified Auction timeout. Timeout: 6000");
                EventDispatcher.dispatch(requestId, adFailedEvent(), "No ad available for this request.");
                createListener().onClosed();
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait is handled the same way as a timeout.
            EventDispatcher.dispatch(requestId, adFailedEvent(), "No ad available for this request.");
            createListener().onClosed();
        }
    }

    private void launchTask(final boolean useBlankHtml) {
        // Runs on a new thread so the load callback returns at once; the show happens under lock.
        inMobiThreadBridge.threadStart(new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (currentAd != null) {
                        // The "90" tracking call goes out once per load, shared with onAdLoaded
                        // and onPreloadReady.
                        if (!preloadReported) {
                            AdTracker.track(currentAd.request.requestKey, "90", placement);
                            preloadReported = true;
                        }
                        // Blank-HTML loads show with status 1, others with 0.
                        showAd(useBlankHtml ? 1 : 0, autoShow, false);
                    }
                }
            }
        }));
    }

    private void triggerFallback() {
        InternalLogger.log(2, TAG, "Trying to execute fallback");
        // Queued on TaskExecutor, so callers on any thread return at once. The dispatch and close
        // then run under lock.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // The failure reaches the listener before onClosed unregisters requestId in
                    // release.
                    EventDispatcher.dispatch(requestId, adFailedEvent(), "No ad available for this request.");
                    createListener().onClosed();
                }
            }
        });
    }

    // SafeDK-instrumented accessors into the AerServ SDK

    public static List getConfigApsAdResponses(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getAPSAdResponses()Ljava/util/List;");
        // Every accessor below has this shape: log the call, return a placeholder when DexBridge
        // reports the SDK disabled, otherwise time the single SDK call between startMeasure and
        // stopMeasure.
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (List) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->getAPSAdResponses()Ljava/util/List;");
        // The list is handed unchanged to ApsParser in the constructor.
        List apsAdResponses = config.getAPSAdResponses();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getAPSAdResponses()Ljava/util/List;");
        return apsAdResponses;
    }

    public static Context getConfigContext(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getContext()Landroid/content/Context;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (Context) DexBridge.generateEmptyObject("Landroid/content/Context;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServConfig;->getContext()Landroid/content/Context;");
        // The constructor stores this context for requests and shows until release nulls it.
        Context context = config.getContext();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getContext()Landroid/content/Context;");
        return context;
    }

    public static AerServEventListener getConfigEventListener(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getEventListener()Lcom/aerserv/sdk/AerServEventListener;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // With the SDK disabled, null is returned, and the constructor registers that null
            // with EventDispatcher.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServConfig;->getEventListener()Lcom/aerserv/sdk/AerServEventListener;");
        AerServEventListener eventListener = config.getEventListener();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getEventListener()Lcom/aerserv/sdk/AerServEventListener;");
        return eventListener;
    }

    public static String getConfigPlc(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getPlc()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->getPlc()Ljava/lang/String;");
        // The constructor trims and parses whatever comes back here.
        String plc = config.getPlc();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getPlc()Ljava/lang/String;");
        return plc;
    }

    public static Map getConfigPubKeys(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getPubKeys()Ljava/util/Map;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->getPubKeys()Ljava/util/Map;");
        // Raw Map cast; the constructor treats the entries as string pairs.
        Map<String, String> pubKeys = config.getPubKeys();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getPubKeys()Ljava/util/Map;");
        return pubKeys;
    }

    public static String getConfigUserId(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->getUserId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->getUserId()Ljava/lang/String;");
        // May be null, in which case startLoad leaves the request's userId unset.
        String userId = config.getUserId();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->getUserId()Ljava/lang/String;");
        return userId;
    }

    public static boolean isConfigDebug() {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->isDebug()Z");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->isDebug()Z");
        // Reads a static setting of AerServConfig; no config instance is involved.
        boolean debug = AerServConfig.isDebug();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->isDebug()Z");
        return debug;
    }

    public static boolean isConfigPreload(AerServConfig config) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServConfig;->isPreload()Z");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // A disabled SDK means no preload, so the load waits for init completion.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServConfig;->isPreload()Z");
        boolean preload = config.isPreload();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServConfig;->isPreload()Z");
        return preload;
    }

    public static BigDecimal getCurrencyBuyerPrice(AerServVirtualCurrency currency) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // With the SDK disabled, the buyer price is a generated placeholder.
            return (BigDecimal) DexBridge.generateEmptyObject("Ljava/math/BigDecimal;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        BigDecimal buyerPrice = currency.getBuyerPrice();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServVirtualCurrency;->getBuyerPrice()Ljava/math/BigDecimal;");
        return buyerPrice;
    }

    public static AerServVirtualCurrency newCurrency() {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // A null currency from here reaches only helpers that check the same flag before
            // touching their argument.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>()V");
        AerServVirtualCurrency currency = new AerServVirtualCurrency();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>()V");
        return currency;
    }

    public static AerServVirtualCurrency newCurrency(Map currencyMap) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>(Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // Same null result as the no-argument form when the SDK is disabled.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>(Ljava/util/Map;)V");
        AerServVirtualCurrency currency = new AerServVirtualCurrency(currencyMap);
        instance.stopMeasure("Lcom/aerserv/sdk/AerServVirtualCurrency;-><init>(Ljava/util/Map;)V");
        return currency;
    }

    public static boolean isCurrencyEnabled(AerServVirtualCurrency currency) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServVirtualCurrency;->isEnabled()Z");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // Returns false before touching the currency, so a null currency is not dereferenced
            // when disabled.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk", "Lcom/aerserv/sdk/AerServVirtualCurrency;->isEnabled()Z");
        boolean enabled = currency.isEnabled();
        instance.stopMeasure("Lcom/aerserv/sdk/AerServVirtualCurrency;->isEnabled()Z");
        return enabled;
    }

    public static void updateCurrencyTransactionInformation(AerServVirtualCurrency currency, JSONObject transactionInfo) {
        Logger.d("AerServ|SafeDK: Call> Lcom/aerserv/sdk/AerServVirtualCurrency;->updateTransactionInformation(Lorg/json/JSONObject;)V");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // Returns before touching the currency, matching the null from newCurrency when
            // disabled.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServVirtualCurrency;->updateTransactionInformation(Lorg/json/JSONObject;)V");
        currency.updateTransactionInformation(transactionInfo);
        instance.stopMeasure("Lcom/aerserv/sdk/AerServVirtualCurrency;->updateTransactionInformation(Lorg/json/JSONObject;)V");
    }

    public static AerServEvent adFailedEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_FAILED:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // A generated placeholder event is dispatched in place of AD_FAILED when the SDK is
            // disabled.
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_FAILED:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_FAILED;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_FAILED:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adClickedEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_CLICKED:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            // Same placeholder behaviour as the other event accessors.
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_CLICKED:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_CLICKED;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_CLICKED:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adCollapsedEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_COLLAPSED:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_COLLAPSED:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_COLLAPSED;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_COLLAPSED:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adExpandedEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_EXPANDED:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_EXPANDED:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_EXPANDED;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_EXPANDED:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adImpressionEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_IMPRESSION:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_IMPRESSION:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_IMPRESSION;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_IMPRESSION:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adLeftApplicationEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_LEFT_APPLICATION:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_LEFT_APPLICATION:Lcom/aerserv/sdk/AerServEvent;");
        AerServEvent event = AerServEvent.AD_LEFT_APPLICATION;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_LEFT_APPLICATION:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent adLoadedEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->AD_LOADED:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->AD_LOADED:Lcom/aerserv/sdk/AerServEvent;");
        // Dispatched once per instance from onAdLoaded.
        AerServEvent event = AerServEvent.AD_LOADED;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->AD_LOADED:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

    public static AerServEvent preloadReadyEvent() {
        Logger.d("AerServ|SafeDK: SField> Lcom/aerserv/sdk/AerServEvent;->PRELOAD_READY:Lcom/aerserv/sdk/AerServEvent;");
        if (!DexBridge.isSDKEnabled("com.aerserv.sdk")) {
            return (AerServEvent) DexBridge.generateEmptyObject("Lcom/aerserv/sdk/AerServEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aerserv.sdk",
                "Lcom/aerserv/sdk/AerServEvent;->PRELOAD_READY:Lcom/aerserv/sdk/AerServEvent;");
        // Dispatched from onPreloadReady each time it fires.
        AerServEvent event = AerServEvent.PRELOAD_READY;
        instance.stopMeasure("Lcom/aerserv/sdk/AerServEvent;->PRELOAD_READY:Lcom/aerserv/sdk/AerServEvent;");
        return event;
    }

}
