/*
 * Runs a scripted walkthrough of the dice game on fixed dice faces and scores. Each static step
 * method records stepName, detaches the listener that triggered it, and fades the overlay out with
 * a listener object that gets control when the fade ends. Steps also post delayed runnables on
 * views, so the order of steps depends on these animation and timer callbacks. The steps share the
 * views, the cached status bar offset used by positionAbove and positionBelow, and the service
 * fields: sendRequest queues into pendingRequests until serviceBound is true. The menu step binds
 * APIService, onPause unbinds it and onResume binds it again.
 */
package com.renvifen.generic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.renvifen.analytics.Analytics;
import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.generic.widget.CustomScrollView;
import com.renvifen.generic.widget.HaloButton;
import com.renvifen.generic.widget.ScalingTextView;

import java.util.ArrayList;

public class TutorialActivity extends BaseActivity {
	// UI
	RelativeLayout rootLayout;
    ImageButton backButton;
    ImageButton menuButton;
    ImageButton homeButton;
    TextView titleText;
    TextView subtitleView;
    TextView hintText;
    RelativeLayout upperLayout;
    RelativeLayout lowerLayout;
    RelativeLayout diceLayout;
    RelativeLayout keepLayout;
    LinearLayout actionsLayout;
    ImageView boardImage;
    TextView turnTitle;
    RelativeLayout overlayLayout;
    ImageView iconImage;
    ImageButton buddyButton;
    ImageButton skipButton;
    ImageView highlightView;
    ImageView rollHintView;
    ImageView menuHintView;
    ImageView finishHintView;
    ImageView pointerView1;
    ImageView pointerView2;
    ImageView pointerView3;
    RelativeLayout menuContainer;
    RelativeLayout touchOverlay;
    RelativeLayout turnLayout;
    CustomScrollView scrollView;

    RelativeLayout scoreboardLayout;
    TextView totalScoreView;
    ScalingTextView scalingScoreText;
    TextView straightScoreView;
    TextView targetScoreView;
    TextView bonusText;
    TextView rollCountView;
    ImageButton rollButton;
    ImageButton scoreButton;
    HaloButton haloButtonOne;
    HaloButton haloButtonTwo;
    TextView opponentScoreView;

    RelativeLayout homeContainer;

    // state
    private final String className = "com.renvifen.generic.TutorialActivity";
    /**
     * Set by measureInsets, and checked before each read of statusBarTop so the window frame is
     * measured at most once per activity.
     */
    boolean insetsMeasured = false;
    /**
     * Subtracted from window coordinates to turn them into top margins in positionAbove and
     * positionBelow.
     */
    int statusBarTop = 0;
    /**
     * Read from the launching intent in onCreate, and false when the intent has no extras.
     */
    boolean isNewUser = false;

    final int[] diceIds = new int[] { R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5 };

    // dice
    RelativeLayout diceLayouts[] = new RelativeLayout[5];
    ImageButton diceButtons[] = new ImageButton[5];
    int heldDiceCount = 0;

    /**
     * Used as the overlay icon in showFiveKindRollStep.
     */
    int boxDrawable = R.drawable.tutorial_box_small;
    int tutorialImage = R.drawable.tutorial_18;

    // Misc
	LayoutInflater inflater;

    // Services
    APIService apiService;
	/**
	 * Cleared only in onPause among the methods here, and read by sendRequest to choose between
	 * sending now and queueing.
	 */
	boolean serviceBound;
    /**
     * Requests wait here while serviceBound is false.
     */
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
	/**
	 * Replaced on every showLoadingDialog call, so hideLoadingDialog and onDestroy reach only the
	 * latest dialog.
	 */
	private ProgressDialog loadingDialog;

    /**
     * The same object is passed to bindService and unbindService, so the unbind in onPause matches
     * the binding.
     */
    ServiceConnection serviceConnection = new TutorialServiceConnection(this);

    /**
     * Passed with each request to sendReceipt.
     */
    final Handler handler = new TutorialHandler(this);
    /**
     * skipTutorial compares this string exactly, so renaming a step changes how skipping ends.
     */
    String stepName = "lets Roll";

    View.OnClickListener clickListener = new TutorialClickListener(this);

    static void showSelectFiveKindStep(TutorialActivity activity)
    {
        // Removing the touch listener stops the handler that showScrollStep installed on the
        // scroll view.
        activity.stepName = "select 5 kind";
        activity.fadeOut(activity.highlightView, null);
        activity.scrollView.setEnabled(false);
        activity.scrollView.setOnTouchListener(null);
        activity.fadeOut(activity.overlayLayout, new SelectFiveKindListener(activity));

        int[] scoreCoords = new int[2];
        activity.targetScoreView.getLocationInWindow(scoreCoords);
        int scoreHeight = activity.targetScoreView.getHeight();
        int[] diceCoords = new int[2];
        activity.diceLayout.getLocationInWindow(diceCoords);
        int scrollOffset = scoreCoords[1] + scoreHeight * 2 - diceCoords[1];
        int[] scrollCoords = new int[2];
        int[] contentCoords = new int[2];
        activity.scrollView.getLocationInWindow(scrollCoords);
        activity.scrollView.getChildAt(0).getLocationInWindow(contentCoords);
        // Example: score top 900, height 40, dice top 850 gives an offset of 900 + 80 - 850 = 130.
        // The added term is the current scroll: with content and scroll view both at window y 200,
        // it is 0 and the target is 130; scrolled by 60, the content is at 140 and the target 190.
        int scrollTarget = scrollOffset + (scrollCoords[1] - contentCoords[1]);

        // Scroll only when the score row is covered by the dice area
        if (scoreCoords[1] + scoreHeight >= diceCoords[1])
        {
            // The scroll is started before disableScrolling, so this smooth scroll is not blocked
            // by it.
            activity.scrollView.smoothScrollTo(0, scrollTarget);
        }
        activity.scrollView.disableScrolling();
        // Runs 200 ms after the smooth scroll has been started.
        activity.targetScoreView.postDelayed(new SelectFiveKindRunnable(activity), 200L);
    }

    static void showPlayFiveKindStep(TutorialActivity activity)
    {
        activity.stepName = "play 5 kind";
        // Clearing the listener keeps a second tap on the score from running this step again.
        activity.targetScoreView.setOnClickListener(null);
        activity.fadeOut(activity.pointerView1, null);
        activity.fadeOut(activity.overlayLayout, new PlayFiveKindListener(activity));
        // Shows the fifty points as a pending entry in the highlight color, and finishFiveKindStep
        // sets the color back to white.
        activity.targetScoreView.setText("50");
        activity.targetScoreView.setTextColor(Color.parseColor("#55AABB"));
        activity.scoreButton.setVisibility(View.VISIBLE);
    }

    static void finishFiveKindStep(TutorialActivity activity)
    {
        // The score button is both stripped of its listener and disabled, so repeated taps during
        // the fade do nothing.
        activity.scoreButton.setOnClickListener(null);
        activity.scoreButton.setEnabled(false);
        activity.fadeOut(activity.rollHintView, null);
        // The same fifty points are also written to the bonus field once the entry is scored.
        activity.bonusText.setText("50");
        activity.targetScoreView.setTextColor(Color.WHITE);
        activity.fadeOut(activity.overlayLayout, new FiveKindScoredListener(activity));
    }

    static void showBuddyTurnStep(TutorialActivity activity)
    {
        activity.stepName = "buddy turn";
        // The listener is removed before the button is shown, so the buddy button starts this step
        // with no click handler.
        activity.buddyButton.setOnClickListener(null);
        activity.fadeOut(activity.overlayLayout, new BuddyTurnListener(activity));
        activity.buddyButton.setVisibility(View.VISIBLE);
    }

    static void showFirstStraightRollStep(TutorialActivity activity)
    {
        activity.stepName = "1st straight roll";
        activity.fadeOut(activity.rollHintView, null);
        activity.rollButton.setOnClickListener(null);
        // The roll button stays disabled until showRollAgainStep enables it again.
        activity.rollButton.setEnabled(false);
        activity.fadeOut(activity.overlayLayout, new FirstStraightRollListener(activity));

        // Index i of this array goes to the runnable posted for die i. The straight steps then
        // change index 4 to 4 and index 3 to 5, so 1,2,3,6,1 becomes 1,2,3,5,4.
        int[] faces = { R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice6, R.drawable.dice1 };
        for (int i = 0; i < activity.diceButtons.length; i++)
        {
            ImageButton button = activity.diceButtons[i];
            // Each die gets its own loaded Animation instance instead of sharing one object.
            Animation rollAnimation = AnimationUtils.loadAnimation(activity, R.animator.dice_roll);
            // The die is blanked while the roll animation plays, and the runnable posted 100 ms
            // later receives the faces and its index.
            button.setImageResource(R.drawable.transparent);
            button.setVisibility(View.VISIBLE);
            button.startAnimation(rollAnimation);
            button.postDelayed(new DiceFaceRunnable(activity, button, faces, i), 100L);
        }
        activity.rollCountView.setText("1");
        ImageView[] pointers = { activity.pointerView1, activity.pointerView2, activity.pointerView3 };
        // Posted on die 0 at 500 ms, after the 100 ms face runnables of all five dice.
        activity.diceButtons[0].postDelayed(new PointerRunnable(activity, pointers), 500L);
    }

    static void showRollAgainStep(TutorialActivity activity)
    {
        activity.stepName = "roll again";
        Analytics.logEvent("HELP_tut_holddice");
        activity.rollButton.setOnClickListener(null);
        activity.fadeOut(activity.overlayLayout, new RollAgainListener(activity));
        activity.rollHintView.postDelayed(new RollAgainRunnable(activity), 600L);
        // Re-enables the button that showFirstStraightRollStep disabled.
        activity.rollButton.setEnabled(true);
    }

    static void showAlmostStraightStep(TutorialActivity activity)
    {
        activity.stepName = "almost straight";
        activity.fadeOut(activity.rollHintView, null);
        activity.rollButton.setOnClickListener(null);
        activity.rollButton.setEnabled(false);
        activity.fadeOut(activity.overlayLayout, new AlmostStraightListener(activity));
        activity.rollCountView.setText("2");
        // Only dice 3 and 4 are animated below, and dice 0 to 2 keep the faces from the first
        // roll.
        activity.diceButtons[4].setImageResource(R.drawable.dice4);
        for (int i = 3; i < 5; i++)
        {
            ImageButton button = activity.diceButtons[i];
            Animation rollAnimation = AnimationUtils.loadAnimation(activity, R.animator.dice_roll);
            button.setVisibility(View.VISIBLE);
            button.startAnimation(rollAnimation);
        }
    }

    static void showThirdRollStep(TutorialActivity activity)
    {
        activity.stepName = "third roll";
        activity.fadeOut(activity.overlayLayout, new ThirdRollListener(activity));
        // Enabled before the hint runnable runs 600 ms later.
        activity.rollButton.setEnabled(true);
        activity.fadeOut(activity.pointerView1, null);
        activity.rollHintView.postDelayed(new ThirdRollRunnable(activity), 600L);
    }

    static void showSelectStraightStep(TutorialActivity activity)
    {
        activity.stepName = "select straight";
        activity.fadeOut(activity.rollHintView, null);
        activity.fadeOut(activity.overlayLayout, new SelectStraightListener(activity));
        activity.rollButton.setEnabled(false);
        // Only die 3 changes on this roll, to a 5, which completes 1,2,3,5,4.
        ImageButton button = activity.diceButtons[3];
        button.setImageResource(R.drawable.dice5);
        Animation rollAnimation = AnimationUtils.loadAnimation(activity, R.animator.dice_roll);
        button.setVisibility(View.VISIBLE);
        button.startAnimation(rollAnimation);
    }

    static void showOverlay(TutorialActivity activity, int titleRes, int textRes, int imageRes)
    {
        // Measuring here caches statusBarTop before any later positioning call needs it.
        if (!activity.insetsMeasured)
        {
            activity.measureInsets();
        }
        activity.hintText.setText(titleRes);
        activity.subtitleView.setText(textRes);
        activity.iconImage.setImageResource(imageRes);
        activity.overlayLayout.setVisibility(View.VISIBLE);
    }

    static void fadeOutView(TutorialActivity activity, View view)
    {
        activity.fadeOut(view, null);
    }

    static void showWithTopMargin(TutorialActivity activity, View view, int topMargin)
    {
        if (!activity.insetsMeasured)
        {
            activity.measureInsets();
        }
        // The cast requires the view's layout params to be MarginLayoutParams, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        marginParams.topMargin = topMargin;
        view.setLayoutParams(marginParams);
        view.setVisibility(View.VISIBLE);
        view.invalidate();
    }

    static void fadeIn(TutorialActivity activity, View view, Animation.AnimationListener listener)
    {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.animator.fade_in);
        fadeInAnimation.setAnimationListener(listener);
        // fillAfter keeps the view at the animation's final alpha once the fade ends.
        fadeInAnimation.setFillAfter(true);
        view.startAnimation(fadeInAnimation);
    }

    /**
     * Requests wait in pendingRequests until the service is bound.
     */
    static void sendRequest(TutorialActivity activity, ApiRequest request)
    {
        // The dialog appears even when the request is only queued, and onPause hides it.
        activity.showLoadingDialog();
        if (activity.serviceBound)
        {
            // The handler passed here belongs to this activity, so results come back through
            // TutorialHandler.
            activity.apiService.sendReceipt(request, activity.handler);
        }
        else
        {
            // Sent once the service is bound
            activity.pendingRequests.add(request);
        }
    }

    static void showPlayStraightStep(TutorialActivity activity)
    {
        activity.stepName = "play straight";
        activity.straightScoreView.setOnClickListener(null);
        activity.fadeOut(activity.pointerView1, null);
        // startAnimation replaces the fade just begun on pointerView1, so all three pointers go to
        // alpha 0 at once.
        hideInstantly(activity.pointerView1);
        hideInstantly(activity.pointerView2);
        hideInstantly(activity.pointerView3);
        activity.fadeOut(activity.overlayLayout, new PlayStraightListener(activity));
        // Shows forty points on the straight row in the highlight color, and
        // showFinishGameplayStep sets it back to white.
        activity.straightScoreView.setText("40");
        activity.straightScoreView.setTextColor(Color.parseColor("#55AABB"));
    }

    static void showFinishGameplayStep(TutorialActivity activity)
    {
        activity.stepName = "finish gameplay";
        Analytics.logEvent("HELP_tut_playstraight");
        activity.fadeOut(activity.rollHintView, null);
        activity.scoreButton.setOnClickListener(null);
        // Disabling as well as clearing the listener keeps taps during the fade from doing
        // anything.
        activity.scoreButton.setEnabled(false);
        activity.fadeOut(activity.overlayLayout, new FinishGameplayListener(activity));
        activity.straightScoreView.setTextColor(Color.WHITE);
    }

    static void showClickMenuStep(TutorialActivity activity)
    {
        Analytics.logEvent("HELP_tut_clickmenu");
        activity.fadeOut(activity.menuHintView, null);
        activity.homeButton.setVisibility(View.INVISIBLE);
        activity.fadeOut(activity.overlayLayout, new ClickMenuListener(activity));
        // The home container is looked up only when this step runs, and showNewGameMenuStep hides
        // it again.
        activity.homeContainer = (RelativeLayout)activity.findViewById(R.id.homeContainer);
        activity.homeContainer.setVisibility(View.VISIBLE);
        activity.homeContainer.findViewById(R.id.waitingTurns).setVisibility(View.VISIBLE);

        // Ads stay hidden during the tutorial
        MoPubView bannerView = (MoPubView)activity.homeContainer.findViewById(R.id.bannerView);
        bannerView.setVisibility(View.INVISIBLE);
        // The banner is destroyed as well as hidden, so it cannot be shown again later in this
        // activity.
        bannerView.destroy();
        activity.homeContainer.findViewById(R.id.gsBanner).setVisibility(View.INVISIBLE);

        Button newGameButton = (Button)activity.findViewById(R.id.buttonNewGame);
        ImageButton plusButton = (ImageButton)activity.findViewById(R.id.plusButton);
        ((CustomScrollView)activity.homeContainer.findViewById(R.id.homeScroll)).disableScrolling();
        newGameButton.post(new NewGameButtonRunnable(activity, newGameButton));
        NewGameClickListener newGameClickListener = new NewGameClickListener(activity);
        // The new-game button and the plus button share one listener, so either one leads to the
        // next step.
        newGameButton.setOnClickListener(newGameClickListener);
        plusButton.setOnClickListener(newGameClickListener);
    }

    static void showNewGameMenuStep(TutorialActivity activity)
    {
        activity.homeContainer.setVisibility(View.INVISIBLE);
        activity.fadeOut(activity.menuHintView, null);
        // Binding starts here. onPause unbinds, and until onResume binds again sendRequest queues
        // into pendingRequests.
        activity.bindService(new Intent(activity, APIService.class), activity.serviceConnection, Context.BIND_AUTO_CREATE);
        activity.fadeOut(activity.overlayLayout, new NewGameMenuListener(activity));
        // From here on menuContainer is non-null, and onResume uses that as the sign that binding
        // has started.
        activity.menuContainer = (RelativeLayout)activity.findViewById(R.id.menuInclude);
        activity.menuContainer.setVisibility(View.VISIBLE);
        ImageButton randomButton = (ImageButton)activity.findViewById(R.id.randomButton);
        randomButton.invalidate();
        // Posted so it runs after the menu has been laid out, once the button has a measured
        // position.
        randomButton.post(new RandomButtonRunnable(activity, randomButton));
        randomButton.setOnClickListener(new RandomButtonClickListener(activity));
        activity.menuContainer.findViewById(R.id.facebookButton)
                .setOnClickListener(new FacebookButtonClickListener(activity));
        activity.menuContainer.findViewById(R.id.rematchButton)
                .setOnClickListener(new RematchButtonClickListener(activity));
        activity.menuContainer.findViewById(R.id.usernameButton)
                .setOnClickListener(new UsernameButtonClickListener(activity));
        activity.menuContainer.findViewById(R.id.localPlay)
                .setOnClickListener(new LocalPlayClickListener(activity));
        // Each menu button gets its own listener object, all built on this activity.
        activity.menuContainer.findViewById(R.id.cancelButton).setOnClickListener(new CancelButtonClickListener(activity));
    }

    static void setupStartScreen(TutorialActivity activity)
    {
        activity.rollButton.setVisibility(View.INVISIBLE);
        activity.scoreButton.setVisibility(View.INVISIBLE);
        // Only the dice containers are hidden here, and showGameBoard makes them visible again.
        for (RelativeLayout layout : activity.diceLayouts)
        {
            layout.setVisibility(View.INVISIBLE);
        }
        activity.scoreboardLayout.setBackgroundResource(R.drawable.background_scoreboard_left);

        View board = activity.boardImage;
        if (!activity.insetsMeasured)
        {
            activity.measureInsets();
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)board.getLayoutParams();
        // This is a fixed 150 pixels, not converted from dp, so the gap varies with screen
        // density.
        marginParams.bottomMargin = 150;
        board.setLayoutParams(marginParams);
        board.setVisibility(View.VISIBLE);
        board.invalidate();

        //Hide initially
        AlphaAnimation boardFade = new AlphaAnimation(1.0f, 0.0f);
        boardFade.setFillAfter(true);
        boardFade.setDuration(0L);
        activity.boardImage.startAnimation(boardFade);
        activity.overlayLayout.setVisibility(View.VISIBLE);
        AlphaAnimation overlayFade = new AlphaAnimation(1.0f, 0.0f);
        overlayFade.setFillAfter(true);
        overlayFade.setDuration(0L);
        activity.overlayLayout.startAnimation(overlayFade);
        // The back button's listener starts the tutorial from this screen.
        activity.backButton.setOnClickListener(new StartClickListener(activity));
    }

    static void skipTutorial(TutorialActivity activity)
    {
        hideInstantly(activity.finishHintView);
        hideInstantly(activity.menuHintView);
        hideInstantly(activity.rollHintView);
        hideInstantly(activity.pointerView1);
        hideInstantly(activity.pointerView2);
        hideInstantly(activity.pointerView3);
        // The overlay is only fading out after the first steps
        boolean fadeOverlay = !activity.stepName.equals("5 kind") && !activity.stepName.equals("lets Roll");
        activity.skipButton.setVisibility(View.INVISIBLE);
        // The touch overlay gets its listener before the end listener runs.
        activity.touchOverlay.setOnTouchListener(new TouchOverlayListener(activity));
        Animation.AnimationListener endListener = new EndTutorialListener(activity);
        if (fadeOverlay)
        {
            activity.fadeOut(activity.overlayLayout, endListener);
        }
        else
        {
            // The end listener is called directly with a null animation, so it must not use its
            // argument.
            endListener.onAnimationEnd(null);
        }
    }

    static void showGameBoard(TutorialActivity activity)
    {
        activity.menuButton.setVisibility(View.INVISIBLE);
        activity.titleText.setVisibility(View.INVISIBLE);
        activity.backButton.setVisibility(View.INVISIBLE);
        activity.keepLayout.setVisibility(View.INVISIBLE);
        activity.diceLayout.setVisibility(View.INVISIBLE);
        activity.homeButton.setVisibility(View.VISIBLE);
        // The buttons are hidden while their containers are shown, so the board shows empty slots
        // until a roll.
        for (ImageButton button : activity.diceButtons)
        {
            button.setVisibility(View.INVISIBLE);
        }
        for (RelativeLayout layout : activity.diceLayouts)
        {
            layout.setVisibility(View.VISIBLE);
        }
        activity.actionsLayout.setVisibility(View.VISIBLE);
        activity.rollButton.setVisibility(View.VISIBLE);
        // The hint runs 500 ms after the board is set up.
        activity.rollHintView.postDelayed(new GameBoardRunnable(activity), 500L);
    }

    static void showFiveKindRollStep(TutorialActivity activity)
    {
        activity.stepName = "5 kind";
        activity.rollButton.setOnClickListener(null);
        activity.rollButton.setEnabled(false);
        activity.fadeOut(activity.rollHintView, null);
        activity.actionsLayout.setVisibility(View.INVISIBLE);
        for (ImageButton button : activity.diceButtons)
        {
            button.setImageResource(R.drawable.transparent);
            button.setVisibility(View.VISIBLE);
            Animation rollAnimation = AnimationUtils.loadAnimation(activity, R.animator.dice_roll);
            button.setVisibility(View.VISIBLE);
            button.startAnimation(rollAnimation);
            // Each die gets its own delayed runnable 100 ms into its roll animation.
            button.postDelayed(new FiveKindDiceRunnable(activity, button), 100L);
        }
        Animation boardFade = new AlphaAnimation(0.0f, 1.0f);
        boardFade.setDuration(500L);
        // With a 1100 ms offset and 500 ms duration, the board fades in from 1100 to 1600 ms, and
        // fillAfter keeps it opaque after that.
        boardFade.setStartOffset(1100L);
        boardFade.setFillAfter(true);
        activity.boardImage.setVisibility(View.VISIBLE);
        activity.boardImage.startAnimation(boardFade);
        // With centerHorizontal false, positionAbove leaves the overlay at alpha 0 with fillAfter,
        // so making it VISIBLE below does not show it until another animation replaces that one.
        activity.positionAbove(activity.overlayLayout, activity.diceLayout, false);
        // This local copies the field of the same name.
        int boxDrawable = activity.boxDrawable;
        if (!activity.insetsMeasured)
        {
            activity.measureInsets();
        }
        activity.hintText.setText(R.string.step_3_title);
        activity.subtitleView.setText("");
        activity.iconImage.setImageResource(boxDrawable);
        activity.overlayLayout.setVisibility(View.VISIBLE);
        // Posted at 2000 ms, after the dice and the board animations have finished.
        activity.overlayLayout.postDelayed(new FiveKindRunnable(activity), 2000L);
        // The skip button first appears in this step, and skipTutorial hides it again.
        activity.skipButton.setVisibility(View.VISIBLE);
    }

    static void showScrollStep(TutorialActivity activity)
    {
        activity.stepName = "scroll";
        activity.lowerLayout.setVisibility(View.INVISIBLE);
        activity.upperLayout.setVisibility(View.INVISIBLE);
        // Clearing the skip listener here means skipping is no longer offered from the scroll step
        // on.
        activity.skipButton.setOnClickListener(null);
        activity.fadeOut(activity.boardImage, null);
        activity.fadeOut(activity.overlayLayout, new ScrollStepListener(activity));
        // showSelectFiveKindStep later removes this listener and disables the scroll view.
        activity.scrollView.setOnTouchListener(new ScrollTouchListener(activity));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Once the menu step has bound the service, each resume binds it again after onPause.
        if (menuContainer != null)
        {
            bindService(new Intent(this, APIService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unbinding here ends the binding made in showNewGameMenuStep whenever the activity leaves
        // the foreground, until onResume binds again. serviceBound set to false sends later
        // requests to pendingRequests.
        hideLoadingDialog();
        if (serviceBound)
        {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);

        inflater = LayoutInflater.from(this);

        // The dialog is shown before the init work starts on its own thread.
        showLoadingDialog();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Defaults to false when the extra is absent.
            isNewUser = extras.getBoolean("com.renvifen.dice.newUserTutorial", false);
        }
        new Thread(new InitThread(this)).start();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    final void showLoadingDialog()
    {
        // The dialog can be cancelled by the user, and the cancel listener is built on this
        // activity. A dialog still showing from an earlier call is no longer referenced after this
        // assignment.
        loadingDialog = ProgressDialog.show(this, "", "Loading...", true, true, new LoadingCancelListener(this));
        loadingDialog.show();
    }

    final void hideLoadingDialog()
    {
        if (loadingDialog != null)
        {
            // The field is not cleared, so a later call dismisses the same dialog again.
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /**
     * visibleFrame.top is the status bar height in window coordinates. It is read once
     * per activity and cached, so later status bar changes are not picked up.
     */
    final void measureInsets()
    {
        Rect visibleFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusBarTop = visibleFrame.top;
        insetsMeasured = true;
    }

    final void positionAbove(View floatView, View anchorView, boolean centerHorizontal)
    {
        if (!insetsMeasured)
        {
            measureInsets();
        }

        int[] anchorViewCoords = new int[2];
        anchorView.getLocationInWindow(anchorViewCoords);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)floatView.getLayoutParams();
        // The margin is taken as relative to a parent whose top is at statusBarTop. Example:
        // anchor at window y 500, float height 80 and statusBarTop 24 give 500 - 80 - 24 = 396. An
        // unmeasured float has height 0 and sits with its top at the anchor's top.
        marginParams.topMargin = anchorViewCoords[1] - floatView.getMeasuredHeight() - statusBarTop;

        if (centerHorizontal)
        {
            // Example: anchor x 100 and width 200, float width 120 give 100 + 100 - 60 = 140,
            // centering the float over the anchor.
            marginParams.leftMargin = (anchorViewCoords[0] + anchorView.getMeasuredWidth()/2 - floatView.getMeasuredWidth()/2);
        }
        floatView.setLayoutParams(marginParams);
        floatView.invalidate();

        //Hide initially
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(0);
        fade.setFillAfter(true);
        // Hides the float at once with alpha 0, so the new margins take effect before it can be
        // seen.
        floatView.startAnimation(fade);
        floatView.setVisibility(View.VISIBLE);

        // Only the centered case fades the view in here, and with false the caller has to show it.
        if (centerHorizontal)
        {
            // Position then fade in
            PositionAboveListener positionAboveListener = new PositionAboveListener(this, floatView);
            Animation inFadeAnimation = AnimationUtils.loadAnimation(this, R.animator.fade_in_fast);
            inFadeAnimation.setAnimationListener(positionAboveListener);
            floatView.startAnimation(inFadeAnimation);
        }
    }

    final void positionBelow(View floatView, View anchorView, boolean centerHorizontal)
    {
        if (!insetsMeasured)
        {
            measureInsets();
        }

        int[] anchorViewCoords = new int[2];
        anchorView.getLocationInWindow(anchorViewCoords);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)floatView.getLayoutParams();
        // Example: anchor at window y 300 with height 60 and statusBarTop 24 gives 300 + 60 - 24 =
        // 336, just under the anchor.
        marginParams.topMargin = anchorViewCoords[1] + anchorView.getMeasuredHeight() - statusBarTop;

        if (centerHorizontal)
        {
            marginParams.leftMargin = (anchorViewCoords[0] + anchorView.getMeasuredWidth()/2 - floatView.getMeasuredWidth()/2);
        }
        floatView.setLayoutParams(marginParams);

        //Hide initially
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(0);
        fade.setFillAfter(true);
        floatView.startAnimation(fade);
        floatView.setVisibility(View.VISIBLE);

        if (centerHorizontal)
        {
            // Position then fade in
            PositionBelowListener positionBelowListener = new PositionBelowListener(this, floatView);
            Animation inFadeAnimation = AnimationUtils.loadAnimation(this, R.animator.fade_in_fast);
            inFadeAnimation.setAnimationListener(positionBelowListener);
            floatView.startAnimation(inFadeAnimation);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the base handling, HomeActivity is started explicitly with the push transition.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);

    }

    /**
     * The listener may be null. fillAfter leaves the view at alpha 0 with its visibility
     * unchanged.
     */
    private void fadeOut(View view, Animation.AnimationListener listener) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.animator.fade_out);
        fadeOutAnimation.setAnimationListener(listener);
        fadeOutAnimation.setFillAfter(true);
        view.startAnimation(fadeOutAnimation);
    }

    private static void hideInstantly(View view) {
        // Zero duration with fillAfter hides the view at once, and the listener-free animation
        // replaces any animation already running on it.
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(0);
        fade.setFillAfter(true);
        view.startAnimation(fade);
    }

    public final void showYourTurn()
    {
        stepName = "your turn";
        fadeOut(overlayLayout, new YourTurnListener(this));
        // The runnable fires 3000 ms after the overlay fade starts.
        overlayLayout.postDelayed(new YourTurnRunnable(this), 3000L);

        // Both players are shown with the same score of 23.
        totalScoreView.setText("23");
        opponentScoreView.setText("23");

        turnTitle.setVisibility(View.VISIBLE);
        // With false, positionBelow leaves the title at alpha 0, so the VISIBLE set above does not
        // show it.
        positionBelow(turnTitle, turnLayout, false);
        turnTitle.postDelayed(new TurnRunnable(this), 500L);

        // The dice are hidden until the next roll shows them.
        for (ImageButton button : diceButtons) {
            button.setVisibility(View.INVISIBLE);
        }
    }

}
