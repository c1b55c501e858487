/*
 * Bridges a Unity game to the MoPub SDK. init turns a JSON list of mediated adapter networks into
 * an SdkConfiguration, initializes MoPub on the UI thread, and tells a Unity object when that
 * finishes. The consent methods forward to MoPub's personal information manager, and
 * getFailureReason maps MoPub error codes onto the shared AdFailureReason values.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.unity.UnitySupport;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MopubMediator {

    /**
     * Unity gets the init-finished notice as a message named by the next constant, sent to the
     * game object with this name.
     */
    private static final String unityManagingGameObjectName = "AdsEventsListener";
    private static final String managingMethodNameMopubInitSuccess = "HandleMopubInitializationFinished";

    public static void init(final String initConfiguration, final String adUnitId) {
        final Activity unityActivity = UnityPlayer.currentActivity;

        // Initialization is posted to the UI thread of Unity's current activity, so init returns
        // before any of this runs.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkConfiguration.Builder builder;
                    builder = new SdkConfiguration.Builder(adUnitId);

                    // Expected shape:
                    // {"configs":[{"class_name":...,"config":[{"key":...,"value":...}]}]}. A
                    // missing or mistyped field throws before initializeSdk is reached, so Unity
                    // then gets no message.
                    JSONObject json = new JSONObject(initConfiguration);
                    JSONArray configs = json.getJSONArray("configs");

                    // Each entry names an adapter class and lists its key/value settings
                    for (int j = 0; j < configs.length(); j++) {
                        JSONObject adapter = configs.getJSONObject(j);
                        String className = adapter.getString("class_name");
                        builder.withAdditionalNetwork(className);

                        final Map<String, String> mediatedConfig = new HashMap<>();

                        JSONArray config = adapter.getJSONArray("config");
                        for (int k = 0; k < config.length(); k++) {
                            JSONObject conf = config.getJSONObject(k);
                            // A repeated key keeps the last value listed for it.
                            mediatedConfig.put(conf.getString("key"), conf.getString("value"));
                        }

                        // The key/value map is registered under the same class name that was added
                        // as a network just above.
                        builder.withMediatedNetworkConfiguration(className, mediatedConfig);
                    }

                    MoPub.initializeSdk(unityActivity, builder.build(), new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished () {
                            // The payload is empty; only the fact of completion is signalled.
                            UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameMopubInitSuccess, "");
                        }
                    });
                }
                catch (Exception ignored) {
                }

            }
        });
    }


    public static void grantConsent () {
        MoPub.getPersonalInformationManager().grantConsent();
    }

    public static void revokeConsent () {
        MoPub.getPersonalInformationManager().revokeConsent();
    }
    
    public static AdFailureReason getFailureReason(MoPubErrorCode mopubErrorCode) {
        if (mopubErrorCode == null) {
            return AdFailureReason.UNSPECIFIED;
        }

        // For example, NETWORK_TIMEOUT gives NETWORK_ERROR, while any code not listed here gives
        // UNSPECIFIED, as null does above.
        switch (mopubErrorCode) {
            case NO_FILL:
                return AdFailureReason.NO_FILL;
            case NETWORK_INVALID_STATE:
            case NETWORK_TIMEOUT:
                return AdFailureReason.NETWORK_ERROR;
            default:
                return AdFailureReason.UNSPECIFIED;
        }

    }
}
