/*
 * Runs the game board screen: it loads a game from the local game list or asks the API service for
 * it, shows confirm and game-over flows, plays sound effects, and in free builds runs ads across
 * three networks. onCreate wires each button to a listener object that holds this activity, sets
 * up the ad views and the progress dialog, binds the service, and then passes the launch intent to
 * handleIntent. Every request goes through addRequest, which sends it at once while the bound flag
 * is set and otherwise holds it in pendingRequests. onResume binds again, and onPause unbinds,
 * clears bound and releases the sound players. The game-over screen is started with request code
 * 10, and its result comes back through onActivityResult.
 */
package com.renvifen.generic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.ChartBoost;
import com.greystripe.android.sdk.GSSDK;
import com.mopub.mobileads.MoPubView;
import com.renvifen.GameSession;
import com.renvifen.analytics.Analytics;
import com.renvifen.dice.Game;
import com.renvifen.dice.Player;
import com.renvifen.dice.R;
import com.renvifen.dice.data.GameList;
import com.renvifen.dice.data.Message;
import com.renvifen.dice.data.MessageStore;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GameboardActivity extends BaseActivity {

	MessageStore messageStore;
    private GSSDK greystripeSdk;
    private ChartBoost chartBoost;
    /**
     * Cleared by resetAd and at the end of every showAd, so each showing waits for a fresh ad;
     * showAd reads it to decide whether the loading bar appears.
     */
    public boolean adLoaded = false;

    /**
     * The network the next showAd uses. The custom-event callbacks switch it, and resetAd sets it
     * to null, which sends showAd down the same overlay branch as MoPub.
     */
    private AdNetwork adNetwork = AdNetwork.MoPub;

    private int newMessageCount = 0;
    /**
     * Set false at the start of each handleIntent; onBackPressed passes game ids back to the home
     * screen only when it is true.
     */
    public boolean gameLoaded = false;
    private View.OnClickListener backClickListener = new BackClickListener(this);

    private View.OnClickListener rematchListener = new RematchClickListener(this);

    private View.OnClickListener forfeitListener = new ForfeitClickListener(this);

    private View.OnClickListener chatListener = new ChatClickListener(this);

    private final View.OnClickListener continueListener = new ContinueClickListener(this);

    private final View.OnClickListener removeAdsListener = new RemoveAdsClickListener(this);

    private final View.OnClickListener helpListener = new HelpClickListener(this);

    /**
     * Receives the API service's responses; it is the handler given to sendReceipt and
     * startSession.
     */
    final Handler handler = new ApiResponseHandler(this);

	private ServiceConnection serviceConnection = new GameboardServiceConnection(this);

    private MediaPlayer.OnErrorListener mediaErrorListener =
            new MediaErrorListener(this);

    private DialogInterface.OnCancelListener cancelListener =
        new DialogCancelListener(this);

    MoPubView mopubView;
    ProgressBar adLoadingBar;
    ProgressDialog progressDialog;
    APIService apiService;
    /**
     * bound decides whether addRequest sends a request straight away or queues it; onPause clears
     * it after unbinding.
     */
    boolean bound, local, fromNotification;
    private ImageButton backButton, chatButton, helpButton, removeAdsButton;
    ImageButton rematchButton, forfeitButton, continueButton;
    RelativeLayout adLayout;
    Game game;
    GameSession gameSession;
    GameList gameList;
    String tag;
    private boolean soundsEnabled;
    long gameId;
    long userId;
    MediaPlayer diceRollPlayer;
    MediaPlayer buttonClickPlayer;
    MediaPlayer diceClickPlayer;
    /**
     * Requests made while the service is not bound; addRequest uses contains, so equal requests by
     * ApiRequest.equals are queued only once.
     */
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
    TextView chatMessageCount;

    // Parses a JSON array of chat messages and stores them for the current game;
    // messages not yet owned by the user are marked unread.
    void parseMessages(String json) {
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int index = 0; index < length; index++) {
                Message message = Message.fromJson(array.getJSONObject(index));
                message.setGameId(gameId);
                // The owner check must run before setOwnerId below, which overwrites the owner
                // with the user id and would make every message look like the user's own.
                if (message.getOwnerId() != userId) {
                    message.markUnread();
                }
                message.setOwnerId(userId);
                messageStore.addMessage(message);
            }
        } catch (JSONException e) {
            // A bad element stops the loop there, so the messages already added stay stored; if
            // the whole string is not a JSON array, nothing is stored.
            Log.e("com.renvifen.generic.GameboardActivity", "Invalid JSON when parsing messages");
        }
    }

    void hideProgressDialog() {
        progressDialog.hide();
    }

    @Override
    public void onBackPressed() {
        // While the ad overlay is showing, back does not leave the screen; it restores the
        // continue button that showAd dimmed to alpha 100, so the user can close the ad with it.
        if((adLayout != null) && (adLayout.getVisibility() == View.VISIBLE)) {
            continueButton.setAlpha(255);
            continueButton.setEnabled(true);
        }
        else {
            // The session is stopped before the home screen starts; finish below keeps this board
            // off the back stack.
            gameSession.stop();
            Intent homeActivityIntent = new Intent(this,
                    HomeActivity.class);

            // Pass the current game back to the home screen.
            if(gameLoaded) {
                Game currentGame = gameSession.getGame();
                if(currentGame != null) {
                    long currentGameId = currentGame.getGameId();
                    long currentPlayerId = currentGame.getCurrentPlayerId();
                    long id = currentGame.getId();
                    Bundle extras = new Bundle();
                    extras.putLong("com.renvifen.dice.gameId", currentGameId);
                    extras.putLong("com.renvifen.dice.id", id);
                    extras.putLong("com.renvifen.dice.currentPlayerId", currentPlayerId);
                    homeActivityIntent.putExtras(extras);
                }

            }

            Analytics.logEvent("ANDROID_back");
            startActivity(homeActivityIntent);
            overridePendingTransition(R.animator.push_left_in,
                    R.animator.push_right_out);
            finish();
        }
    }

    private void bindToApiService() {
        Intent serviceIntent = new Intent(this, APIService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; this runs from both onCreate
        // and onResume.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void addRequest(ApiRequest request, boolean showProgressDialog) {
	    // A request equal to one already queued is dropped, with no dialog and no send.
	    if (pendingRequests.contains(request)) {
            String message = "Not adding duplicate request to queue: " + request.toString();
	    } else {
		    if (showProgressDialog) {
			    progressDialog.setMessage("Loading");
				// The dialog is shown only while the activity is not finishing, because a dialog
				// cannot be shown on a window that is going away.
				if (!isFinishing()) {
					progressDialog.show();
			    }
		    }
		    if (bound) {
                // While bound, the request goes straight to the service with this activity's
                // handler; otherwise it waits in pendingRequests.
                apiService.sendReceipt(request, handler);
		    } else {
			    pendingRequests.add(request);
		    }
	    }
    }

    public final void restartLocalGame() {
        // Creates a fresh local game and opens a new board on it, using the same extras that
        // handleIntent's local branch reads; this board is not finished.
        gameList = new GameList(this);
        Game newGame = gameList.createGame();
        Intent newGameIntent = new Intent(this, GameboardActivity.class);
        newGameIntent.putExtra("com.renvifen.dice.action", "loadGame");
        newGameIntent.putExtra("com.renvifen.dice.local", true);
        newGameIntent.putExtra("com.renvifen.dice.gameId", newGame.getId());

        startActivity(newGameIntent);
        overridePendingTransition(R.animator.push_right_in,
                R.animator.push_left_out);
    }

    public final void showConfirmDialog(DialogType dialogType, String message) {
        if (!isFinishing()) {
            // These four types replace the message argument with a string resource; any other
            // type, such as GAME_OVER, shows the message the caller passed in.
            switch (dialogType) {
                case CONFIRM_CHALLENGE:
                    message = getString(R.string.confirm_challenge);
                    break;
                case CONFIRM_REMATCH:
                    message = getString(R.string.confirm_rematch);
                    break;
                case CONFIRM_FORFEIT:
                    message = getString(R.string.confirm_forfeit);
                    break;
                case FORFEIT_WRONG_TURN:
                    message = getString(R.string.forfeit_wrong_turn);
                    break;
                default:
                    break;
            }

            // Game over and wrong turn forfeit messages are not yes/no dialogs,
            // they are okay dialogs.
            String yesButton;
            if (dialogType == DialogType.GAME_OVER || dialogType == DialogType.FORFEIT_WRONG_TURN) {
                yesButton = "Ok";
            } else {
                yesButton = "Yes";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so it closes only through a button; the listeners get
            // dialogType so they can act on the kind of dialog.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(yesButton, new DialogPositiveListener(this, dialogType));

            // Game over and wrong turn forfeit messages are not yes/no dialogs,
            // they are okay dialogs.
            if (dialogType != DialogType.GAME_OVER && dialogType != DialogType.FORFEIT_WRONG_TURN) {
                builder.setNegativeButton("No", new DialogNegativeListener(this, dialogType));
            }

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.gameboard);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        UserPrefs userPrefs = new UserPrefs(this);

	    messageStore = new MessageStore(this);
        gameSession = new GameSession(this);

        backButton = (ImageButton) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(backClickListener);
        forfeitButton = (ImageButton) findViewById(R.id.forfeitButton);
        forfeitButton.setOnClickListener(forfeitListener);
        rematchButton = (ImageButton) findViewById(R.id.rematchButton);
        rematchButton.setOnClickListener(rematchListener);
        chatButton = (ImageButton) findViewById(R.id.chatButton);
        chatButton.setOnClickListener(chatListener);
	    chatMessageCount = (TextView) findViewById(R.id.chatMessageCount);
        continueButton = (ImageButton) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(continueListener);
        removeAdsButton = (ImageButton) findViewById(R.id.removeAdsButton);
        removeAdsButton.setOnClickListener(removeAdsListener);
        helpButton = (ImageButton) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(helpListener);

        adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        adLayout.setVisibility(View.GONE);
        mopubView = (MoPubView) findViewById(R.id.bannerOnInterstitial);
        // The MoPub view gets the stored location and the ad unit id before any loadAd call from
        // resetAd.
        mopubView.setLocation(userPrefs.getLocation());
        mopubView.setAdUnitId(ApiDates.mopubAdUnitId);
        mopubView.setOnAdLoadedListener(new AdLoadedListener(this));
        mopubView.setOnAdFailedListener(new AdFailedListener(this));
        adLoadingBar = (ProgressBar) findViewById(R.id.adLoading);
        // The ad SDKs are set up only in free builds; otherwise greystripeSdk and chartBoost stay
        // null, and showAd and requestAd make the same check before using them.
        if(ApiDates.appVersion.contains("free")) {
            greystripeSdk = GSSDK.initialize(this, ApiDates.greystripeAppId);
            chartBoost = ChartBoost.getSharedChartBoost();
            chartBoost.setContext(this);
            chartBoost.setAppId(ApiDates.chartboostAppId);
            chartBoost.setAppSignature(ApiDates.chartboostAppSignature);
            chartBoost.setDelegate(new ChartboostListener(this));
			chartBoost.onInterstitialFailed(new InterstitialFailedListener(this));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setOnCancelListener(cancelListener);

        // Sounds are on unless the preference has been set to false; the three play methods check
        // this flag.
        soundsEnabled = preferences.getBoolean("soundsPref", true);

		initialize();
		bindToApiService();

        // Nothing in onCreate sets bound, so on first creation the requests from handleIntent go
        // to pendingRequests instead of the service.
        handleIntent(getIntent());
    }

    @Override
    public final void handleUnhandledAction(String action, Bundle extras) {
        // A new-message broadcast for the game on screen adds one to the chat badge and makes it
        // visible; broadcasts for other games are ignored.
        if ("com.renvifen.dice.api.NEW_MESSAGE".equals(action)) {
	        if (extras != null && game != null
	                && extras.getLong("com.renvifen.dice.gameId") == game.getGameId()) {
                newMessageCount++;
                chatMessageCount.setText(Integer.toString(newMessageCount));
                chatMessageCount.setVisibility(View.VISIBLE);
	        }
        } else if ("com.renvifen.dice.api.NEW_TURN".equals(action) && extras != null && game != null
                && extras.getLong("com.renvifen.dice.gameId") == game.getGameId()) {
            addRequest(ApiRequest.getGame(this, gameId + ""), true);
		} else if ("com.renvifen.dice.api.PURCHASE_COMPLETE".equals(action) && extras != null && game != null) {
            addRequest(ApiRequest.getGame(this, gameId + ""), true);
        } else {
            // Any other action falls back to the base activity.
            super.handleUnhandledAction(action, extras);
        }
    }

    private void handleIntent (Intent intent) {
	    gameLoaded = false;
	    Bundle bundle = intent.getExtras();
	    if (bundle != null) {

		    String action = bundle.getString("com.renvifen.dice.action");

            // getInt gives 0 when the extra is missing, so only positive push types are logged as
            // push opens.
            int pushType = bundle.getInt("com.renvifen.dice.push");
            if (pushType > 0) {
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("type", new Integer(pushType));
                Analytics.logEvent("PUSH_open", info);
            }

		    if (action.equals("loadGame")) {
			    local = bundle.getBoolean("com.renvifen.dice.local", false);
			    // A local game is read from the GameList by id; if none is found, gameLoaded stays
			    // false and the board stays empty.
			    if (local) {
				    GameList localGames = new GameList(this);
                    gameId = bundle.getLong("com.renvifen.dice.gameId");
				    forfeitButton.setVisibility(View.VISIBLE);
                    Game localGame = localGames.getGame(gameId);
				    if (localGame != null) {
                        // The game takes the id it was looked up by before the session receives
                        // it.
                        localGame.setId(gameId);
					    gameSession.setGame(localGame);
                        rematchButton.setVisibility(View.GONE);
                        forfeitButton.setVisibility(View.VISIBLE);
					    gameLoaded = true;
				    }
				    // Local games have no chat, so the button is hidden.
				    chatButton.setVisibility(View.GONE);
			    } else {
                    gameId = bundle.getLong("com.renvifen.dice.gameId");
                    fromNotification = bundle.getBoolean("com.renvifen.dice.fromNotification", false);
                    // Remote games are fetched from the API with the progress dialog;
                    // fromNotification is stored for later use.
                    addRequest(ApiRequest.getGame(this, gameId + ""), true);
			    }
		    }

		    if (bound) {
                // A session starts only if the service is already bound at this point.
                apiService.startSession(handler);
		    }
	    }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mopubView != null) {
            mopubView.destroy();
        }
        if (progressDialog != null) {
            // Dismissing the dialog here stops a still-showing dialog from outliving its window.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause unbinds the service, so each resume binds it again.
        bindToApiService();

        // cancel any outstanding notifications
        getNotificationManager().cancel(APIService.unknownNotificationId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; handleIntent then reloads the board
        // from its extras.
        this.setIntent(intent);
        handleIntent(intent);
    }

    @Override
	public void onPause() {
		super.onPause();
		if (bound) {
			// Once unbound, bound is cleared so that later addRequest calls queue their requests
			// instead of using the service.
			unbindService(serviceConnection);
			bound = false;
		}

        if (diceRollPlayer != null) {
            // The players are released on every pause; the play methods create them again the next
            // time a sound is needed.
            diceRollPlayer.release();
            diceRollPlayer = null;
        }

        if (diceClickPlayer != null) {
            diceClickPlayer.release();
            diceClickPlayer = null;
        }

        if (buttonClickPlayer != null) {
            buttonClickPlayer.release();
            buttonClickPlayer = null;
        }

        // The session is stopped on every pause.
        gameSession.stop();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // user wants to rematch
        if(requestCode == 10 && resultCode == 10 &&
                local) {
            restartLocalGame();
        }
        else if(requestCode == 10 && resultCode == 10) {
            // For a remote rematch the opponent is whichever player is not the user. For example,
            // if the user id is 42 and player 1 has id 42, the rematch goes to player 2.
            forfeitButton.setVisibility(View.VISIBLE);
            rematchButton.setVisibility(View.GONE);
            GameSession gameSession = this.getGameSession();
            UserPrefs userPrefs = new UserPrefs(this);
            long buddyId;
            if(Long.parseLong(userPrefs.getUserId()) ==
                    gameSession.getGame().getPlayer1().getId())
            {
                    buddyId = gameSession.getGame().getPlayer2().getId();
            }
            else
            {
                    buddyId = gameSession.getGame().getPlayer1().getId();
            }

            addRequest(ApiRequest.postGameRematch(this, buddyId), true);
        }
    }

    public static void noOp() {
    }

    public final void showGameOver() {
        Game game = gameSession.getGame();

        // A refused challenge does not open the game-over screen.
        if(!"refused challenge".equals(game.getStatus())) {
            Analytics.logEvent("GAME_gameover");

            Intent gameOverIntent = new Intent(this, GameOverActivity.class);

            Player me, them;
            long myId = Long.parseLong(new UserPrefs(this).getUserId());
            Player player1 = game.getPlayer1();
            Player player2 = game.getPlayer2();

            // Whatever the seating, the extras always put the user in the Player1 slots and the
            // opponent in the Player2 slots.
            if(myId == player1.getId()) {
                me = player1;
                them = player2;

                gameOverIntent.putExtra("com.renvifen.dice.Player1",       me.getName());
                gameOverIntent.putExtra("com.renvifen.dice.Player1Score", me.getScore());

                gameOverIntent.putExtra("com.renvifen.dice.Player2",       them.getName());
                gameOverIntent.putExtra("com.renvifen.dice.Player2Score", them.getScore());
            }
            else {
                me = player2;
                them = player1;

                gameOverIntent.putExtra("com.renvifen.dice.Player1",       me.getName());
                gameOverIntent.putExtra("com.renvifen.dice.Player1Score", me.getScore());

                gameOverIntent.putExtra("com.renvifen.dice.Player2",       them.getName());
                gameOverIntent.putExtra("com.renvifen.dice.Player2Score", them.getScore());
            }

            gameOverIntent.putExtra("com.renvifen.dice.gameId", gameId);

            // Send message to gameOverScreen to indicate someone forfeit
            if(game.getForfeitPlayerId() != -1) {
                gameLoaded = true;
                gameOverIntent.putExtra("com.renvifen.dice.forfeit", true);
                if(myId == game.getForfeitPlayerId()) {
                    gameOverIntent.putExtra("com.renvifen.dice.userForfeit", true);
                }
            }

            if(local) {
                gameOverIntent.putExtra("com.renvifen.dice.isLocal", true);
            }

            // The result returns through onActivityResult with this request code.
            startActivityForResult(gameOverIntent, 10);
        }
    }

    /**
     * Does the same as addRequest.
     */
    public final void queueRequest(ApiRequest request, boolean showProgress) {
        addRequest(request, showProgress);
    }

    public final void playDiceRoll() {
        if (soundsEnabled) {
            // The player is created on first use; if MediaPlayer.create fails and returns null,
            // the sound is skipped and the next call tries again.
            if (diceRollPlayer == null) {
                diceRollPlayer = MediaPlayer.create(this, R.raw.dice_roll);
                if (diceRollPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for dice roll");
                    return;
                }
                diceRollPlayer.setOnErrorListener(mediaErrorListener);
            }
            // A player in a bad state throws IllegalStateException. It is released and replaced,
            // this sound is skipped, and the next call plays on the new player.
            try {
                // A sound that is still playing is not restarted, so quick repeated calls play it
                // only once.
                if (!diceRollPlayer.isPlaying()) {
                    diceRollPlayer.start();
                }
            } catch (IllegalStateException e) {
                diceRollPlayer.release();
                diceRollPlayer = MediaPlayer.create(this, R.raw.dice_roll);
                if (diceRollPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for dice roll");
                } else {
                    diceRollPlayer.setOnErrorListener(mediaErrorListener);
                }
            }
        }
    }

    /**
     * Uses the same lazy creation, isPlaying check and recovery from IllegalStateException as
     * playDiceRoll, for the button click sound.
     */
    public final void playButtonClick() {
        if (soundsEnabled) {
            if (buttonClickPlayer == null) {
                buttonClickPlayer = MediaPlayer.create(this, R.raw.button_click);
                if (buttonClickPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for button click");
                    return;
                }
                buttonClickPlayer.setOnErrorListener(mediaErrorListener);
            }
            try {
                if (!buttonClickPlayer.isPlaying()) {
                    buttonClickPlayer.start();
                }
            } catch (IllegalStateException e) {
                buttonClickPlayer.release();
                buttonClickPlayer = MediaPlayer.create(this, R.raw.button_click);
                if (buttonClickPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for button click");
                } else {
                    buttonClickPlayer.setOnErrorListener(mediaErrorListener);
                }
            }
        }
    }

    /**
     * Uses the same lazy creation, isPlaying check and recovery from IllegalStateException as
     * playDiceRoll, for the dice click sound.
     */
    public final void playDiceClick() {
        if (soundsEnabled) {
            if (diceClickPlayer == null) {
                diceClickPlayer = MediaPlayer.create(this, R.raw.dice_click);
                if (diceClickPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for dice click");
                    return;
                }
                diceClickPlayer.setOnErrorListener(mediaErrorListener);
            }
            try {
                if (!diceClickPlayer.isPlaying()) {
                    diceClickPlayer.start();
                }
            } catch (IllegalStateException e) {
                diceClickPlayer.release();
                diceClickPlayer = MediaPlayer.create(this, R.raw.dice_click);
                if (diceClickPlayer == null) {
                    Log.e("com.renvifen.generic.GameboardActivity", "Error initializing player for dice click");
                } else {
                    diceClickPlayer.setOnErrorListener(mediaErrorListener);
                }
            }
        }
    }

    public final void showAd() {
        // Set even in paid builds, so back always hands the game to the home screen after this
        // call.
        gameLoaded = true;
        if(ApiDates.appVersion.contains("free")) {
            if(adNetwork == AdNetwork.Greystripe) {
                // Show greystripe ad
                if (greystripeSdk.isAdReady()) {
                    Analytics.logEvent("ADS_GS_Displayed");
                    // The MoPub view is told whether the custom event loaded; when it fails,
                    // resetAd(false) clears the network so the next showAd uses the overlay
                    // branch.
                    mopubView.customEventDidLoadAd();
                    greystripeSdk.displayAd(this);
                } else {
                    Analytics.logEvent("ADS_GS_NotReady");
                    mopubView.customEventDidFailToLoadAd();
                    resetAd(false);
                }
            }
            else if(adNetwork == AdNetwork.ChartBoost) {
                Analytics.logEvent("ADS_CB_Requested");
				// The ChartBoost branch only asks for an interstitial.
				chartBoost.loadInterstitial();

            }
            else {
                continueButton.setEnabled(false);
                continueButton.setAlpha(100);

                new AdLoadTask(this).execute("");
                progressDialog.hide();

                // If no ad has arrived yet, the loading bar shows inside the overlay until
                // one arrives.
                if (!adLoaded) {
                    // Ad not loaded yet, show the loading bar
                    Analytics.logEvent("ADS_MoPub_NotReady");
                    adLoadingBar.setVisibility(View.VISIBLE);
                }

                // The overlay is shown whether or not an ad has arrived yet.
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        adLoaded = false;
    }

    public void greystripeCustomEvent(MoPubView view) {
        // The network is recorded even when the overlay is hidden, so the next showAd uses
        // Greystripe.
        adNetwork = AdNetwork.Greystripe;
        Analytics.logEvent("ADS_GS_Requested");

        // Hide the free ads layout if we switch networks
        if(adLayout.getVisibility() == View.VISIBLE) {
            // If the overlay is already up, it is swapped for a Greystripe ad right away, and
            // MoPub is told the result.
            adLayout.setVisibility(View.GONE);

            if (greystripeSdk.isAdReady()) {
                Analytics.logEvent("ADS_GS_Displayed");
                greystripeSdk.displayAd(this);
                mopubView.customEventDidLoadAd();
            } else {
                Analytics.logEvent("ADS_GS_NotReady");
                mopubView.customEventDidFailToLoadAd();
            }
        }
    }

    public void chartboostCustomEvent(MoPubView view) {
        adNetwork = AdNetwork.ChartBoost ;

        // As with Greystripe, an overlay that is already showing is replaced at once by a
        // ChartBoost interstitial request; otherwise only the network changes.
        if(adLayout.getVisibility() == View.VISIBLE) {
            adLayout.setVisibility(View.GONE);
            Analytics.logEvent("ADS_CB_Requested");
            chartBoost.loadInterstitial();
            mopubView.customEventDidLoadAd();
        }
    }

    public final void resetAd(boolean load) {
        adLoaded = false;
        // Setting the network to null makes the next showAd take the MoPub overlay branch; passing
        // true also starts a new MoPub load.
        adNetwork = null;
        if (load) {
			mopubView.loadAd();
		}
    }

    public final void requestAd() {
        // Only free builds request ads, so the MoPub view is never loaded in paid builds.
        if(ApiDates.appVersion.contains("free")) {
            resetAd(true);
            Analytics.logEvent("ADS_MOPUB_Requested");
        }
    }

    public final void confirmChallenge() {
        // The null message is replaced by the confirm-challenge string in showConfirmDialog.
        showConfirmDialog(DialogType.CONFIRM_CHALLENGE, null);
    }

    public final void showRematch() {
        forfeitButton.setVisibility(View.GONE);
        rematchButton.setVisibility(View.VISIBLE);
    }

    public final GameSession getGameSession() {
        return gameSession;
    }

    public final void showConnectionError() {
        Toast.makeText(this, "A connection error occurred. Check your internet " +
                "connection and try again.", Toast.LENGTH_LONG).show();

        UserPrefs userPrefs = new UserPrefs(this);
        // The screen closes when no game is set or it is not the user's turn; on the user's turn
        // it stays open so they can retry. Long.decode parses the stored user id.
        if (game == null ||
                (game != null && game.getCurrentPlayerId() != Long.decode(userPrefs.getUserId()).longValue())) {
            this.finish();
            overridePendingTransition(R.animator.push_left_in,
                                      R.animator.push_right_out);
        }

    }
}
