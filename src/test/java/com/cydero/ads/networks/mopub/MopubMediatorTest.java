/*
 * Robolectric tests for MopubMediator: before each test a host activity is set on UnityPlayer and
 * its recorded messages are cleared, then assertions read which messages reach Unity and what
 * MoPub's personal information manager reports after the consent calls.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MopubMediatorTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @Test
    public void initParsesConfigAndTellsUnityAndConsentReachesManager() {
        // A well-formed config holds one adapter entry whose config is a list of key/value pairs;
        // init must then send exactly one initialization-finished message.
        MopubMediator.init("{\"configs\":[{\"class_name\":\"com.example.Adapter\",\"config\":"
                + "[{\"key\":\"appId\",\"value\":\"a1\"},{\"key\":\"zone\",\"value\":\"z\"}]}]}", "unit");

        assertEquals(Collections.singletonList("AdsEventsListener.HandleMopubInitializationFinished()"), UnityPlayer.messages);

        MopubMediator.grantConsent();
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        MopubMediator.revokeConsent();
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
    }

    @Test
    public void malformedConfigInitializesNothing() {
        // Three bad inputs: an entry without class_name, a pair without a value, and text that is
        // not JSON; none of them may produce a Unity message.
        MopubMediator.init("{\"configs\":[{\"config\":[]}]}", "unit");
        MopubMediator.init("{\"configs\":[{\"class_name\":\"com.example.Adapter\",\"config\":[{\"key\":\"k\"}]}]}", "unit");
        MopubMediator.init("not json", "unit");

        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
