/*
 * Runs one chosen activity as the app would start it, under Robolectric with native graphics, and
 * records what it shows. The activity class comes from the activity system property and its intent
 * extras from extras. Screens in com.renvifen packages get the StandIn server, demo users and a
 * second for first answers, while other activities run without them. After the lifecycle runs up
 * to visible, the decor view is drawn to a PNG, the messages UnityPlayer collected are printed,
 * and the activity is taken down.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;
import com.renvifen.generic.UserPrefs;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: runs one activity (-Dactivity, default the launcher) through its
 * lifecycle (with -Dextras), writes target/screens/Activity.png and prints what the app sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.cydero.diceunity.DiceUnityActivity");
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // property fails before anything starts.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        if (name.startsWith("com.renvifen.")) { StandIn.start(); StandIn.bind(); demoUsers(System.getProperty("user")); }
        Intent intent = new Intent();
        for (String extra : System.getProperty("extras", "").split(",")) { // -Dextras=key=value,...: true/false and whole numbers keep their type
            // Limit 2 keeps any further = inside the value; an entry with no =, as when extras is
            // unset, is skipped below.
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            // Example: extras=tutorial=true,gameId=42,name=bob gives a boolean true, a long 42 and
            // the string bob; whole numbers become long extras, never int.
            if (pair[1].matches("true|false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) { // as on Android, a screen that finished in onCreate goes no further
            System.out.println("Started " + name + ", which finished and opened " + shadowOf(controller.get()).getNextStartedActivity());
            return;
        }
        controller.start().postCreate(null).resume().visible();
        long shown = System.currentTimeMillis() + 1000; // a native screen gets a second for its first server answers
        if (name.startsWith("com.renvifen.")) { StandIn.waitFor(() -> System.currentTimeMillis() > shown); }
        View root = controller.get().getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view that was never laid out is drawn
        // into a 1 by 1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        // The file is named after the class's simple name, so running the same activity again
        // overwrites its screenshot.
        File png = new File(screens, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + ", screenshot " + png.getPath());
        // Each message collected in UnityPlayer.messages is printed once the screen has been
        // drawn.
        for (String message : UnityPlayer.messages) {
            System.out.println("Unity <- " + message);
        }
        controller.pause().stop().destroy();
    }

    /** alice and bob (pw-alice, pw-bob), a game each started and one alice won; -Duser=NAME signs one in. */
    private static void demoUsers(String user) throws Exception {
        GameServer server = StandIn.server;
        // "" + user turns a missing property into the text null, so userNamed always gets a
        // string; in is null when no user has that name.
        GameServer.User alice = server.addUser("alice", "pw-alice"), bob = server.addUser("bob", "pw-bob"), in = server.userNamed("" + user);
        server.newGame(alice, bob);
        server.newGame(bob, alice);
        server.newGame(alice, bob).put("WinnerId", alice.id).put("CompletedDate", GameServer.date(new java.util.Date()));
        if (in != null) {
            // The user's JSON plus its session token is stored through UserPrefs, signing that
            // user in before the activity is built.
            new UserPrefs(RuntimeEnvironment.getApplication()).signIn(in.toJson().put("SessionToken", in.sessionToken));
        }
    }
}
