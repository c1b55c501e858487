package com.renvifen.dice.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvifen.dice.server.GameServer;
import com.renvifen.generic.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game-server stand-in for a Robolectric run (tests and the start command): start() it,
 * bind() APIService so the screens' bindService connects to it, signIn() users, stop() it after.
 */
public final class StandIn {
    public static GameServer server;

    /** A fresh stand-in on a free loopback port, with ApiDates.baseUrl pointing at it. */
    public static GameServer start() throws Exception {
        server = GameServer.start();
        ApiDates.baseUrl = server.url();
        ApiDates.dates = null;
        APIService.apiClient = null;
        return server;
    }

    /** Creates APIService (it loads the settings) and connects every bindService for it. */
    public static APIService bind() {
        APIService service = Robolectric.setupService(APIService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, APIService.class),
                new ComponentName(app, APIService.class), service.onBind(null));
        return service;
    }

    /** Adds a user (password "pw-" + name) and signs them in on the device through the API. */
    public static GameServer.User signIn(String name) throws Exception {
        GameServer.User user = server.addUser(name, "pw-" + name);
        Application app = RuntimeEnvironment.getApplication();
        ApiResponse response = new ApiClient(ApiDates.baseUrl, "").perform(ApiRequest.signIn(app, name, "pw-" + name));
        new UserPrefs(app).signIn(response.getJsonObject());
        return user;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Stops the stand-in and the run's push polling. */
    public static void stop() throws InterruptedException {
        server.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PollingThread) {
                thread.interrupt();
                thread.join(5000);
            }
        }
    }
}
