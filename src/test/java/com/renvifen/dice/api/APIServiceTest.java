/*
 * Robolectric tests that drive APIService against the GameServer that StandIn starts on loopback
 * before each test and stops after each test. Each test binds the service and, in most cases,
 * signs a user in through the API so that UserPrefs holds a session. It then triggers one path
 * (sendReceipt, push polling from startSession, settings loading, purchase refresh, a billing
 * receipt or picture caching) and spins the main looper with StandIn.waitFor until the
 * asynchronous result appears. The tests change the server's users, games, pushes and settings
 * directly to set up each case.
 */
package com.renvifen.dice.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvifen.dice.server.GameServer;
import com.renvifen.generic.BaseActivity;
import com.renvifen.generic.UserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Collects each ApiResponse that reaches handler, in the order the main looper delivers them;
     * the tests use its size to know that a reply has arrived.
     */
    private final List<ApiResponse> answers = new ArrayList<ApiResponse>();
    /**
     * The handler is tied to the main looper, so its messages are handled only while
     * StandIn.waitFor idles that looper; msg.obj is cast to ApiResponse, so any other payload
     * would throw.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            answers.add((ApiResponse) msg.obj);
        }
    };
    private GameServer server;

    /** A screen that records the broadcasts BaseActivity passes on. */
    public static class Screen extends BaseActivity {
        /**
         * The actions are kept in delivery order, and extras holds the matching Bundle at the same
         * index.
         */
        final List<String> actions = new ArrayList<String>();
        final List<Bundle> extras = new ArrayList<Bundle>();

        @Override
        public void handleUnhandledAction(String action, Bundle bundle) {
            actions.add(action);
            extras.add(bundle);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Starting the server also points ApiDates.baseUrl at it and clears ApiDates.dates and
        // APIService.apiClient, so settings and the client from an earlier test are not reused.
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server, then interrupts each live PollingThread and waits up to 5 seconds for
        // each one to end.
        StandIn.stop();
    }

    @Test
    public void sendReceiptHandsTheAnswerToTheHandlerOrTheRequestsCallback() throws Exception {
        APIService service = StandIn.bind();
        GameServer.User alice = StandIn.signIn("alice");
        UserPrefs session = new UserPrefs(app);
        // The {userId} placeholder is filled from the session that signIn stored; the test expects
        // sendReceipt to return true for this request.
        assertTrue(service.sendReceipt(new ApiRequest("get", "/v2/users/{userId}/".replace("{userId}", session.getUserId()), null, session), handler));
        StandIn.waitFor(() -> answers.size() == 1);
        assertEquals(200, answers.get(0).getStatus());
        assertEquals("alice", answers.get(0).getJsonObject().getString("Name"));

        // The new password contains a space and an ampersand, so the last assertion checks that it
        // reaches the server unchanged.
        ApiRequest change = ApiRequest.changePassword(app, "new secret&more");
        List<ApiResponse> called = new ArrayList<ApiResponse>();
        // With a callback set, the reply goes to the callback and not to the handler, which is why
        // answers must still hold only the earlier reply.
        change.setCallback(called::add);
        service.sendReceipt(change, handler);
        StandIn.waitFor(() -> called.size() == 1);
        assertTrue(called.get(0).isSuccess());
        assertEquals(1, answers.size());
        assertEquals("new secret&more", alice.password);
    }

    @Test
    public void aServerThatIsDownReachesTheHandlerAsAFailure() throws Exception {
        APIService service = StandIn.bind();
        StandIn.signIn("alice");
        // Binding port 0 on loopback takes a free port, and closing it at once leaves an address
        // where nothing listens.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ApiDates.baseUrl = "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort();
        closed.close();
        service.sendReceipt(ApiRequest.getGame(app, "1"), handler);
        StandIn.waitFor(() -> answers.size() == 1);
        assertFalse(answers.get(0).isSuccess());
        // An unreachable server is expected to give status 0, because no HTTP status was ever
        // received, and an error text with this fixed prefix.
        assertEquals(0, answers.get(0).getStatus());
        assertTrue(answers.get(0).getError().startsWith("Could not reach the server"));
    }

    @Test
    public void aQueuedPushIsPolledBroadcastToTheResumedScreenAndNotified() throws Exception {
        APIService service = StandIn.bind();
        GameServer.User alice = StandIn.signIn("alice");
        GameServer.User bob = server.addUser("bob", "b");
        long gameId = server.newGame(bob, alice).getLong("Id");
        // Queues one push for alice from bob about this game; polling must use it up, which the
        // final isEmpty check confirms.
        server.queuePush(alice.id, 100, gameId, bob.id, "bob played, your turn");
        // setup() takes the Screen through create, start and resume, so it is the resumed screen
        // that receives the forwarded broadcast.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.startSession(handler);
        // The broadcast and the notification can arrive in either order, so the wait covers both
        // before any assertion runs.
        StandIn.waitFor(() -> screen.actions.size() == 1 && shadowOf(notifications).size() == 1);
        assertEquals("com.renvifen.dice.api.NEW_TURN", screen.actions.get(0));
        assertEquals(gameId, screen.extras.get(0).getLong("com.renvifen.dice.gameId"));
        assertEquals(bob.id, screen.extras.get(0).getLong("com.renvifen.dice.senderId"));
        Notification posted = shadowOf(notifications).getNotification(APIService.unknownNotificationId);
        assertEquals("bob played, your turn", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(server.pushes.isEmpty());
    }

    @Test
    public void serverSettingsLandInSettings() throws Exception {
        // The server sends settings as strings: Settings.getInt must parse "7" into 7, while
        // ApiDates.dates keeps the raw string.
        server.settings.put("MaxGames", "7");
        StandIn.bind();
        // Binding alone triggers the settings load; StandIn.start cleared ApiDates.dates, so a
        // non-null value means this test's load has finished.
        StandIn.waitFor(() -> ApiDates.dates != null);
        assertEquals(7, Settings.getInt("MaxGames", 0));
        assertEquals("7", ApiDates.dates.getString("MaxGames"));
    }

    @Test
    public void emptyServerSettingsStillLoad() throws Exception {
        // With PollSeconds removed, the test passes as soon as ApiDates.dates is set, which shows
        // that loading does not depend on that key.
        server.settings.remove("PollSeconds");
        StandIn.bind();
        StandIn.waitFor(() -> ApiDates.dates != null);
    }

    @Test
    public void refreshPurchasesStoresTheServersBonusRolls() throws Exception {
        // The bonus count is set on the server after sign-in, and refreshPurchases must copy it
        // into UserPrefs without the service being bound.
        StandIn.signIn("alice").bonusRolls = 3;
        APIService.refreshPurchases(app);
        StandIn.waitFor(() -> new UserPrefs(app).getBonusRolls() == 3);
    }

    @Test
    public void aReceiptTheServerRefusesIsReportedAndCreditsNothing() throws Exception {
        APIService service = StandIn.bind();
        StandIn.signIn("alice");
        Intent purchase = new Intent("com.renvifen.dice.BillingStateEvent");
        purchase.putExtra("com.renvifen.dice.BillingReceiptJSON", "{\"orders\":[{\"productId\":\"bonus_rolls\"}]}");
        purchase.putExtra("com.renvifen.dice.BillingReceiptSignature", "unsigned");
        service.onStartCommand(purchase, 0, 1);
        // The refusal shows up only as a toast, and the bonus rolls must stay at 0.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("The receipt could not be verified"));
        assertEquals(0, new UserPrefs(app).getBonusRolls());
    }

    @Test
    public void anUploadedPictureIsCachedFromTheBundleTheHomeScreenSubmits() throws Exception {
        APIService service = StandIn.bind();
        GameServer.User alice = StandIn.signIn("alice");
        // A four-byte file is uploaded so that the cached copy can later be compared with it byte
        // for byte.
        File picture = new File(app.getCacheDir(), "me.jpg");
        byte[] bytes = {1, 2, 3, 4};
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();
        // Uploads through a fresh ApiClient with an empty second argument and keeps the returned
        // user JSON, which carries the new picture URLs.
        JSONObject user = new ApiClient(ApiDates.baseUrl, "").perform(ApiRequest.uploadPicture(app, picture)).getJsonObject();
        String medium = user.getString("PictureUrlMedium");
        // An older cached file for the same user; once the new picture is cached, it must be the
        // only remaining file starting with wb_.
        new FileOutputStream(new File(app.getFilesDir(), "wb_" + alice.id + "_old.jpg")).close();

        Bundle bundle = new Bundle();
        bundle.putLong("userId", alice.id);
        bundle.putString("small", user.getString("PictureUrlSmall"));
        bundle.putString("medium", medium);
        service.submitFromBundle(bundle);
        // getCacheFile derives the file from the user id and the URL, and the file does not exist
        // yet, which is why the test waits for it.
        File cached = APIService.getCacheFile(alice.id, medium, app);
        StandIn.waitFor(cached::exists);
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(cached.toPath()));
        assertTrue(APIService.hasCachedFile(alice.id, medium, app));
        // The listing of wb_ files must equal just the new file's name, so the older file has been
        // deleted.
        assertEquals(Arrays.asList(cached.getName()), Arrays.asList(app.getFilesDir().list((dir, name) -> name.startsWith("wb_"))));
    }
}
