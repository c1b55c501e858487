/*
 * Shows one player's game statistics. onCreate reads the player name and user id from the intent
 * extras, sends a stats request through ApiClient and shows a loading dialog; StatsCallback later
 * hands the JSON reply and the user id to showStats. showStats either switches to the not-found
 * text or fills the text fields, loads the avatar, and renders a pie chart of wins, losses, ties
 * and resigns into a bitmap. The not-found path, the normal path and a JSON parse error all end by
 * closing the loading dialog.
 */
package com.renvifen.generic;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiDateParser;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.generic.widget.PieChart;
import com.renvifen.generic.widget.PieSlice;
import com.renvifen.generic.widget.ScalingTextView;
import com.renvifen.util.AvatarLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsActivity extends BaseActivity {
    static String TAG = StatsActivity.class.getCanonicalName();

    ImageView profilePicture, statsGraph;
    TextView highestScore, lowestScore, averageScore, gamesPlayed, winRatio, wins, losses,
            ties, forfeits, lastUpdated, notFound;
    ScalingTextView playerName;
    private ImageButton backButton;
    private ProgressDialog progressDialog;

    static void showStats(StatsActivity activity, JSONObject stats, long userId) {
        try {
            // getBoolean throws JSONException when "NotFound" is absent, so the reply must carry
            // the flag; when true the stats views are hidden and only the not-found text shows.
            if (stats.getBoolean("NotFound")) {
                activity.statsGraph.setVisibility(View.GONE);
                activity.profilePicture.setVisibility(View.GONE);
                activity.playerName.setVisibility(View.GONE);
                activity.findViewById(R.id.legend).setVisibility(View.GONE);
                activity.findViewById(R.id.stats).setVisibility(View.GONE);
                activity.lastUpdated.setVisibility(View.GONE);
                activity.notFound.setVisibility(View.VISIBLE);
                activity.hideProgressDialog();
                return;
            }
            activity.highestScore.setText(stats.getString("HighestScore"));
            activity.lowestScore.setText(stats.getString("LowestScore"));
            activity.averageScore.setText(stats.getString("AverageScore"));
            // These three counts are read as ints because they feed the win ratio and the chart;
            // the other fields are shown as the strings the server sent.
            int gamesPlayedCount = stats.getInt("NumberOfGamesPlayed");
            int winCount = stats.getInt("Wins");
            int resignCount = stats.getInt("Resigns");
            activity.gamesPlayed.setText("" + gamesPlayedCount);
            activity.wins.setText("" + winCount);
            activity.losses.setText(stats.getString("Losses"));
            activity.ties.setText(stats.getString("Ties"));
            activity.forfeits.setText(stats.getString("Resigns"));
            String pictureUrlSmall = stats.getString("PictureUrlSmall");
            String pictureUrlMedium = stats.getString("PictureUrlMedium");
            // Resigns are added to the divisor: 6 wins from 10 games with 2 resigns gives 6 / 12 *
            // 100 = 50; with no games and no resigns the ratio is 0 instead of a division by zero.
            float winPercent = gamesPlayedCount + resignCount > 0
                    ? (float) winCount / (gamesPlayedCount + resignCount) * 100.0F : 0.0F;
            // "%.0f" rounds to a whole number, so 66.67 shows as "67%".
            activity.winRatio.setText(String.format("%.0f", winPercent) + "%");
            Date updated = ApiDateParser.parse(stats.getString("LastUpdated"));
            // The server time is parsed by ApiDateParser and reformatted with the device's default
            // locale and time zone for the updated line.
            SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:mm:ss aaa");
            activity.lastUpdated.setText(String.format(activity.getString(R.string.stats_updated), format.format(updated)));
            // The avatar uses the user id handed in by the callback, not one from the JSON.
            AvatarLoader.load(userId, pictureUrlSmall, pictureUrlMedium, AvatarLoader.getMemoryLimit(),
                    activity.profilePicture, activity);

            // Draw the results pie chart into a bitmap
            ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
            slices.add(new PieSlice(winCount, "Wins", -9925579));
            slices.add(new PieSlice(stats.getInt("Losses"), "Losses", -2789603));
            slices.add(new PieSlice(stats.getInt("Ties"), "Ties", -9080608));
            slices.add(new PieSlice(resignCount, "Resigns", -9341317));
            // The chart view is never added to the layout: it is sized by hand, given the slices
            // and drawn straight onto the canvas of this 100 by 100 bitmap, which the image view
            // then shows.
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            PieChart chart = new PieChart(activity);
            chart.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
            chart.initialize();
            chart.clearSlices();
            chart.setSlices(slices);
            chart.invalidate();
            chart.draw(new Canvas(bitmap));
            activity.statsGraph.setImageBitmap(bitmap);
            activity.statsGraph.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            // Any missing or mistyped field leaves the screen by going back, which also hides the
            // dialog; the call below then runs a second time.
            Log.e(TAG, "Error parsing Stats data");
            activity.onBackPressed();
        }
        activity.hideProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats);
        profilePicture = (ImageView)findViewById(R.id.profilePicture);
        statsGraph = (ImageView)findViewById(R.id.statsGraph);
        backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(backClickListener);
        playerName = (ScalingTextView)findViewById(R.id.playerName);
        highestScore = (TextView)findViewById(R.id.highestScore);
        lowestScore = (TextView)findViewById(R.id.lowestScore);
        averageScore = (TextView)findViewById(R.id.averageScore);
        gamesPlayed = (TextView)findViewById(R.id.gamesPlayed);
        winRatio = (TextView)findViewById(R.id.winRatio);
        wins = (TextView)findViewById(R.id.wins);
        losses = (TextView)findViewById(R.id.losses);
        ties = (TextView)findViewById(R.id.ties);
        forfeits = (TextView)findViewById(R.id.forfeits);
        lastUpdated = (TextView)findViewById(R.id.lastUpdated);
        notFound = (TextView)findViewById(R.id.notFound);


        final Bundle extras = getIntent().getExtras();
        // Both extras must be present. The name goes into the path encoded, so "player 1" gives
        // "/GameService/GetUserStatsiPhone/player%201".
        String playerNameString = extras.getString("com.renvifen.dice.playerName");
        // getLong gives 0 when the extra is missing.
        long userId = extras.getLong("com.renvifen.dice.userId");
        UserPrefs userSession = new UserPrefs(this);
        ApiRequest request = new ApiRequest("get",
                "/GameService/GetUserStatsiPhone/{playerName}".replace("{playerName}", Uri.encode(playerNameString)), null,
                userSession);

        // StatsCallback keeps the user id so showStats can load the avatar for it.
        ApiClient.send(this, request, new StatsCallback(this, userId));

        playerName.setText(playerNameString);

        // A new dialog is made only when none is showing; ProgressDialog.show already displays it,
        // so the following show call matters only for an existing dialog.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, true,
                    new StatsDialogCancelListener(this));
        }
        progressDialog.show();
    }

    final void hideProgressDialog() {
        // Both hides and dismisses; the null check covers a call before onCreate made the dialog.
        if(progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed first so it is not left on screen as the activity goes.
        hideProgressDialog();
        super.onBackPressed();
    }

    private View.OnClickListener backClickListener = new StatsBackClickListener(this);

}
