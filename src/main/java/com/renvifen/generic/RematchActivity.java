/*
 * Lists opponents the user could play again. onCreate first scans locally stored games and
 * records, per opponent, which open games exist and whose turn each is, then shows a loading
 * dialog and asks the server for the rematch list, whose reply goes to RematchListCallback.
 * Choosing an item goes through RematchItemClickListener, and startRematch sends the rematch
 * request with its own callback.
 */
package com.renvifen.generic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvifen.dice.Game;
import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.RematchCandidate;
import com.renvifen.dice.data.GameList;
import com.renvifen.analytics.Analytics;
import com.renvifen.util.AvatarLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RematchActivity extends BaseActivity {
    static String TAG = RematchActivity.class.getCanonicalName();

    private ListView listView;
    private ImageButton cancelButton;
    RematchAdapter rematchAdapter;
    GameList gameStore;
    ProgressDialog progressDialog;

    List<RematchCandidate> candidates = new ArrayList<RematchCandidate>();
    /**
     * Opponent id to a map of that opponent's open game ids, each mapped to whether it is the
     * user's turn; an opponent with two open games, one waiting on the user, holds two entries,
     * one of them true.
     */
    Map<Long,  Map<Long, Boolean>> gameTurns = new HashMap<Long, Map<Long,  Boolean>>();
    private UserPrefs session;
    /**
     * Default of 16 MiB, replaced in onCreate with AvatarLoader's limit.
     */
    protected static long memoryLimit = 16 * 1024 * 1024l;

    static void hideProgressDialog(RematchActivity activity) {
        activity.progressDialog.hide();
    }

    /**
     * The analytics event is logged before the request is sent, so it is recorded whatever the
     * server answers.
     */
    static void startRematch(RematchActivity activity, long opponentId) {
        ApiRequest request = ApiRequest.rematch(activity, opponentId);
        Analytics.logEvent("NEW_rematch_started");
        ApiClient.send(activity, request, new RematchCallback(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameStore = new GameList(this);
        progressDialog = new ProgressDialog(this);
        session = new UserPrefs(this);
        rematchAdapter = new RematchAdapter(this, this);
        setContentView(R.layout.rematch);
        listView = (ListView) findViewById(R.id.rematchList);
        cancelButton = (ImageButton) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelClickListener);

        loadCandidates();
        listView.setAdapter(rematchAdapter);
        listView.setOnItemClickListener(new RematchItemClickListener(this));
        memoryLimit = AvatarLoader.getMemoryLimit();
        // Shown after the local scan; hideProgressDialog only hides it, and onPause dismisses it.
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // Request the rematch list from the server
        ApiRequest request = ApiRequest.rematchList(this);
        ApiClient.send(this, request, new RematchListCallback(this));
    }

    private void loadCandidates() {
        // Gets candidates locally
        List<Game> gameList = gameStore.getGames(false);
        candidates.clear();
        for (Game game : gameList) {
            // Only games that are neither finished nor have a winner count as open.
            if (!game.isFinished() && null == game.getWinner()) {
                // Get map for matching game
                long userId = Long.parseLong(session.getUserId());
                long opponentId = game.getOpponentId(userId);
                Map<Long, Boolean> matchingGames;

                if (gameTurns.containsKey(opponentId)) {
                    matchingGames = gameTurns.get(opponentId);
                } else {
                    matchingGames = new HashMap<Long, Boolean>();
                }
                matchingGames.put(game.getId(), game.isPlayerTurn(userId));
                // Putting the map back matters only for a new opponent; for a known one it stores
                // the same map again.
                gameTurns.put(opponentId, matchingGames);

                RematchCandidate candidate;
                // The opponent is whichever player does not carry the user's id.
                if (game.getPlayer1().getId() == userId) {
                    candidate = new RematchCandidate(game.getPlayer2());
                } else {
                    candidate = new RematchCandidate(game.getPlayer1());
                }

                int index = candidates.indexOf(candidate);
                if (index >= 0) {
                    candidates.get(index).addCurrentGame(game.getId(), game.isPlayerTurn(userId));
                }
            }
        }
    }
    private View.OnClickListener cancelClickListener = new RematchCancelListener(this);


    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
    }

    @Override
    public void onPause() {
        // Dismissed rather than hidden, so a paused screen keeps no dialog window.
        if(null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onPause();
    }
}
