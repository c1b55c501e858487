/*
 * Shows the signed-in player's games sorted into three sections: your turn, their turn and game
 * over. onCreate checks the stored login first. If it is missing, it opens LoginActivity and
 * finishes. Otherwise it sets up the views, the ads (free flavors only) and the sections, binds
 * APIService and starts a background refresh. Requests and bundles submitted before the binding is
 * recorded wait in pendingRequests and pendingBundles. refreshGame keeps each game in exactly one
 * section. Deep links, notification extras and NEW_MESSAGE or NEW_TURN actions all lead back to a
 * refresh.
 */
package com.renvifen.generic;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.tracking.Tracker;
import com.chartboost.sdk.ChartBoost;
import com.crittercism.app.Crittercism;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;
import com.mopub.mobileads.MoPubView;
import com.renvifen.GameOverSection;
import com.renvifen.TheirTurnSection;
import com.renvifen.YourTurnSection;
import com.renvifen.analytics.Analytics;
import com.renvifen.dice.Game;
import com.renvifen.dice.R;
import com.renvifen.dice.data.GameList;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.generic.widget.HaloButton;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    /**
     * Passed to apiService.sendReceipt and startSession so that service replies are delivered
     * through HomeHandler on this activity.
     */
    final Handler handler = new HomeHandler(this);

    /**
     * Holds requests submitted while bound is false, in the order they were submitted.
     */
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
    ArrayList<Bundle> pendingBundles = new ArrayList<Bundle>();

    /**
     * The same instance is given to bindService and unbindService, which Android requires in order
     * to release the binding.
     */
    private ServiceConnection serviceConnection = new HomeServiceConnection(this);
    private BannerListener bannerListener = new HomeBannerListener(this);

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. This is called from both onCreate
     * and onResume, so it runs twice on a fresh launch.
     */
    private void bindToApiService() {
        bindService(new Intent(this, APIService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    APIService apiService;
    /**
     * Gates submitRequest and submitBundle between sending and queueing; onDestroy clears it after
     * unbinding.
     */
    boolean bound;
    ProgressDialog progressDialog;

    private ImageButton settingsButton;
    private ImageButton inviteButton;
    private ImageButton plusButton;
    private TextView settingsText;
    private TextView settingsDesc;
    private Button newGameButton;
    private Button bonusRollsButton;
    
    private HaloButton infoButton;
    private Thread refreshThread;
    YourTurnSection yourTurnSection;
    TheirTurnSection theirTurnSection;
    GameOverSection gameOverSection;
    private NotificationManager notificationManager;

    GameList gameList;

    MoPubView bannerView;
    BannerView gsBanner;

    private GSSDK greystripeSdk;

    /**
     * Sends at once through the service when bound, otherwise queues the request in
     * pendingRequests.
     */
    public final void submitRequest(ApiRequest request) {
        if (bound) {
            apiService.sendReceipt(request, handler);
        } else {
            pendingRequests.add(request);
        }
    }

    // Passes the bundle to the service, or queues it until the service is bound.
    public final void submitBundle(Bundle bundle) {
        if (bound) {
            apiService.submitFromBundle(bundle);
        } else {
            pendingBundles.add(bundle);
        }
    }

    /**
     * Parsed from the stored user ID in onCreate and used by refreshGame to decide whose turn each
     * game is; stays 0 when onCreate takes the login branch.
     */
    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = new Tracker(ApiDates.trackingId);

        // Initialize Chartboost SDK
        ChartBoost chartBoost = ChartBoost.getSharedChartBoost();
        chartBoost.setContext(this);
        chartBoost.setAppId(ApiDates.chartboostAppId);
        chartBoost.setAppSignature(ApiDates.chartboostAppSignature);
        chartBoost.install();

        Crittercism.initialize(getApplicationContext(), ApiDates.crittercismAppId);
        // Runs before the login check, so it happens even when the user is sent to the login
        // screen.
        APIService.refreshPurchases(this);
        UserPrefs prefs = UserPrefs.getInstance(this);
        
        boolean hasLogin = true;
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // getString returns the "" default for absent keys, so a missing or an empty UserId or
        // SessionToken counts as logged out.
        if (settings.getString("UserId", "").length() == 0 || settings.getString("SessionToken", "").length() == 0) {
        	hasLogin = false;
        }
        if (!hasLogin) {
        	// User is not logged in, redirect to login activity
        	startActivity(new Intent(this, LoginActivity.class));
        	// Nothing after this in onCreate runs, so the views, sections, notificationManager and
        	// bannerView stay null for this instance.
        	this.finish();
        } else {
            prefs = new UserPrefs(this);
            
            // Long.parseLong throws NumberFormatException if the stored ID is not numeric.
            userId = Long.parseLong(prefs.getUserId());
            Crittercism.setUsername(userId + "");
            
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            setContentView(R.layout.home_container);
            
            // This is where MoPub banners are setup
            bannerView = (MoPubView) findViewById(R.id.bannerView);
            gsBanner = (BannerView) findViewById(R.id.gsBanner);
            // Ads load only when the flavor name contains "free". Otherwise the Greystripe banner
            // is set to GONE so it takes no layout space.
            if (ApiDates.flavor.contains("free")) {
                bannerView.setAdUnitId(ApiDates.mopubAdUnitId);
                bannerView.loadAd();
                bannerView.setLocation(prefs.getLocation());
                Analytics.logEvent("ADS_MP_Banner_Requested");
    			bannerView.setOnAdLoadedListener(new BannerLoadedListener(this));
    			bannerView.setOnAdFailedListener(new BannerFailedListener(this));  
                greystripeSdk = GSSDK.initialize(getApplicationContext(), ApiDates.greystripeSdkKey);
                gsBanner = (BannerView) findViewById(R.id.gsBanner);
                // INVISIBLE keeps the Greystripe banner's space but hides it until
                // greystripeCustomEvent shows it.
                gsBanner.setVisibility(View.INVISIBLE);
                gsBanner.addListener(bannerListener);
            } else {
                gsBanner.setVisibility(View.GONE);
            }
            
            infoButton = (HaloButton) findViewById(R.id.infoButton);
            infoButton.setOnClickListener(new InfoButtonClickListener(this));
            
            settingsText = (TextView)findViewById(R.id.settingsText);
            settingsDesc = (TextView)findViewById(R.id.settingsDesc);
            settingsButton = (ImageButton)findViewById(R.id.settingsButton);
            inviteButton = (ImageButton)findViewById(R.id.inviteButton);
            settingsButton.setOnClickListener(settingsClickListener);
            inviteButton.setOnClickListener(inviteClickListener);
            
            newGameButton = (Button)findViewById(R.id.buttonNewGame);
            bonusRollsButton = (Button)findViewById(R.id.buttonBonusRolls);
            
            plusButton = (ImageButton)findViewById(R.id.plusButton); 
            plusButton.setOnClickListener(new PlusButtonClickListener(this));
            
            newGameButton.setOnClickListener(new NewGameClickListener(this));
            
            bonusRollsButton.setOnClickListener(bonusRollsClickListener);
            
            progressDialog = new ProgressDialog(this);

            yourTurnSection = new YourTurnSection(this, (LinearLayout) findViewById(R.id.yourTurnLayout));
            gameOverSection = new GameOverSection(this, (LinearLayout) findViewById(R.id.gameOverLayout));
            theirTurnSection = new TheirTurnSection(this, (LinearLayout) findViewById(R.id.theirTurnLayout));
            gameList = new GameList(this);            
            checkLicense();
            
            AnalyticsTracker.trackPageView("/homeScreen");
            
            bindToApiService();

        	// Binding completes asynchronously, so this refresh starts without waiting for
        	// apiService.
        	refreshInBackground();
        }
	}
	
    @Override public void onStart() {
    	super.onStart();
    	// onStart follows onCreate, so a fresh launch asks for a refresh twice; the alive check in
    	// refreshInBackground stops a second thread while the first is running.
    	refreshInBackground();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		bindToApiService();
		// Clears every notification this app has posted once the home screen is in front.
		notificationManager.cancelAll();
		// apiService is null until the connection delivers it, so on the first resume the session
		// is not started here.
		if (apiService != null) {
			apiService.startSession(handler);
		}
		
		// Replaces the dialog on every resume, dismissing the old instance first.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
	}

	// Swaps the MoPub banner for the Greystripe one
	public void greystripeCustomEvent(MoPubView view) {
        // Only one banner fills the slot: Greystripe becomes visible and MoPub is removed from the
        // layout.
        gsBanner.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);
        gsBanner.refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// bannerView is null when onCreate redirected to login.
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// Unbinds only when a binding is recorded, because unbindService throws
		// IllegalArgumentException for a connection that is not registered.
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        // Only hidden here: onResume dismisses it before making a new one, and onDestroy
        // dismisses the last.
        progressDialog.hide();
    }

	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A URI carrying a gameId query parameter opens that game directly on the gameboard.
        Uri uri = intent.getData();
        if (uri != null) {
            String gameId = uri.getQueryParameter("gameId");
            try {
                // A missing or non-numeric gameId makes Long.parseLong throw
                // NumberFormatException, which is caught, so the link is ignored.
                long gid = Long.parseLong(gameId);
                Intent gameboard = new Intent(this, GameboardActivity.class);
                Bundle intentBundle = new Bundle();
                intentBundle.putString("com.renvifen.dice.action", "loadGame");
                intentBundle.putLong("com.renvifen.dice.gameId", gid);
                intentBundle.putBoolean("com.renvifen.dice.local", false);
                gameboard.putExtras(intentBundle);
                startActivity(gameboard);
                overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
            } catch (NumberFormatException ignored) {
                
            }  
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getLong returns 0 for absent keys. With no gameId, the gameId > 0 branch is
                // skipped and the -1 check fails, so nothing happens.
                long gameId = extras.getLong("com.renvifen.dice.gameId");
                long requestId = extras.getLong("com.renvifen.dice.id");
                long userId = extras.getLong("com.renvifen.dice.currentPlayerId");
                UserPrefs prefs = new UserPrefs(this);
                if (gameId > 0) {
                    // If the current player in the extras is not this user, the game is removed
                    // from Your Turn at once, before the background refresh. For example, with
                    // user 7 and currentPlayerId 9, it leaves that section immediately.
                    if (Long.parseLong(prefs.getUserId()) != userId) {
                        Game game = new Game(gameId);
                        yourTurnSection.removeGame(game);
                        yourTurnSection.refresh();
                    }
                    refreshInBackground();
                } else if (gameId == -1 && requestId > -1) {
                    refreshGames(true);
                }
            }
        }
        
    }

	@Override
	public final void handleUnhandledAction(String action, Bundle bundle) {
		// New message or new turn actions trigger a refresh; every other action goes to the base
		// class.
		if ("com.renvifen.dice.api.NEW_MESSAGE".equals(action) || "com.renvifen.dice.api.NEW_TURN".equals(action)) {
			refreshInBackground();
		} else {
			super.handleUnhandledAction(action, bundle);
		}
	}

    /**
     * Adds the game to the matching section and removes it from the other two, so a game that
     * changes state moves rather than duplicates. The checks run in order: your turn, their turn,
     * then game over.
     */
    private void refreshGame(Game game) {
        if (game.isYourTurn(userId)) {
            yourTurnSection.addGame(game);
            theirTurnSection.removeGame(game);
            gameOverSection.removeGame(game);
        } else if (game.isTheirTurn(userId)) {
            theirTurnSection.addGame(game);
            yourTurnSection.removeGame(game);
            gameOverSection.removeGame(game);
        } else {
            gameOverSection.addGame(game);
            theirTurnSection.removeGame(game);
            yourTurnSection.removeGame(game);
        }
    }

    private void addGames(List<Game> games) {
        for (Game game : games) {
            refreshGame(game);
        }
    }

    private void hideProgress() {
        progressDialog.hide();
    }
	
	/**
	 * Redraws all three sections after games have been added or removed.
	 */
	final void refreshAll() {
        yourTurnSection.refresh();
        theirTurnSection.refresh();
        gameOverSection.refresh();
	}

	/**
	 * force is handed to gameList.getGames; the loading and redrawing run on the caller's thread,
	 * not RefreshThread.
	 */
	void refreshGames(boolean force) {
        for (Game game : gameList.getGames(force)) {
            refreshGame(game);
        }
        refreshAll();
	}

	@Override
	public void onBackPressed() {
		Analytics.logEvent("ANDROID_back");
		// Finishes the activity directly after logging the analytics event.
		this.finish();
	}

	private final View.OnClickListener inviteClickListener = new InviteClickListener(this);
	
	private final View.OnClickListener settingsClickListener = new SettingsClickListener(this);
	
	public final View.OnClickListener continueClickListener = new GameRowClickListener(this);
	
	private final View.OnClickListener bonusRollsClickListener = new BonusRollsClickListener(this);

	private Tracker tracker;

	/**
	 * At most one RefreshThread runs at a time. A call made while it is alive is dropped, not
	 * queued.
	 */
	public final void refreshInBackground() {
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new RefreshThread(this);
			refreshThread.start();
		}
	}
}
