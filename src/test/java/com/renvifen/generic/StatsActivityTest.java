/*
 * Checks the stats screen, opened with a player's name and user id as intent extras, against games
 * seeded on the StandIn server. The finish helper completes a game by writing scores, winner,
 * forfeit and completion date straight into the server's game object. Tests then wait for the
 * screen's text views to fill. The stats view and the not found view are expected to exclude each
 * other.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private StatsActivity open(String name, long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class);
        intent.putExtra("com.renvifen.dice.playerName", name);
        intent.putExtra("com.renvifen.dice.userId", userId);
        return Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
    }

    private static String text(StatsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Callers pass 0 as winner for a tie and -1 as forfeit id when nobody forfeited; score1
     * belongs to Player1, the first user passed to newGame.
     */
    private void finish(JSONObject game, int score1, int score2, long winnerId, long forfeitId) throws Exception {
        game.getJSONObject("Player1").put("Score", score1);
        game.getJSONObject("Player2").put("Score", score2);
        game.put("WinnerId", winnerId).put("ForfeitPlayerId", forfeitId).put("CompletedDate", GameServer.date(new Date()));
    }

    @Test
    public void showsThePlayersRecordFromTheFinishedGamesWithTheirPicture() throws Exception {
        // bob is signed in while the picture is uploaded, so the upload is made as bob; alice
        // signs in afterwards and views bob's stats.
        GameServer.User bob = StandIn.signIn("bob");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bob.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        new ApiClient(ApiDates.baseUrl, "").perform(ApiRequest.uploadPicture(RuntimeEnvironment.getApplication(), picture));
        GameServer.User alice = StandIn.signIn("alice");
        // From bob's side these games give a win with 300, a 200 to 200 tie, a forfeit by bob, and
        // a win with 350; the fifth game stays unfinished.
        finish(server.newGame(alice, bob), 250, 300, bob.id, -1);
        finish(server.newGame(alice, bob), 200, 200, 0, -1);
        finish(server.newGame(alice, bob), 180, 100, alice.id, bob.id);
        finish(server.newGame(bob, alice), 350, 120, bob.id, -1);
        server.newGame(bob, alice);

        StatsActivity screen = open("bob", bob.id);
        StandIn.waitFor(() -> text(screen, R.id.gamesPlayed).length() > 0);
        int[] ids = {R.id.highestScore, R.id.lowestScore, R.id.averageScore, R.id.gamesPlayed, R.id.wins,
                R.id.losses, R.id.ties, R.id.forfeits, R.id.winRatio};
        String shown = "";
        for (int id : ids) shown += text(screen, id) + " ";
        // Expected for bob: highest 350 and lowest 200 from 300, 200 and 350, so the forfeited 100
        // is left out; average 850 / 3 = 283; 3 games played, 2 wins, 0 losses, 1 tie, 1 forfeit;
        // and 50%, which is 2 wins out of the 4 finished games counting the forfeit.
        assertEquals("350 200 283 3 2 0 1 1 50% ", shown);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statsGraph).getVisibility());
        ImageView avatar = screen.findViewById(R.id.profilePicture);
        // The picture uploaded for bob is expected to load into the avatar as a bitmap.
        StandIn.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anUnknownPlayerShowsNotFoundInsteadOfTheStats() throws Exception {
        StandIn.signIn("alice");
        // An unknown name with id 0 is expected to match no player.
        StatsActivity screen = open("nobody", 0);
        StandIn.waitFor(() -> screen.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.stats).getVisibility());
    }
}
