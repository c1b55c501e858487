/*
 * Lets the user pick people to play with, under a TabHost with a Facebook friends tab and an
 * address-book tab. onCreate wires the views and listeners and groups unfinished online games by
 * opponent into gameTurns. It also sends a rematch-candidates request through ApiClient, binds
 * APIService and starts a thread that reads phone contacts. Requests made through sendRequest go
 * straight to the bound service with the shared handler, or wait in pendingRequests while unbound.
 * The friend adapter is only refreshed once both facebookLoaded and contactsLoaded are true. The
 * static helpers take the activity as an argument so other classes in the package can drive these
 * steps.
 */
package com.renvifen.generic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.analytics.Analytics;
import com.renvifen.dice.Game;
import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.RematchCandidate;
import com.renvifen.dice.data.GameList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity {

    /**
     * Used as the log tag for every Log call in this class.
     */
    static String className = InviteFriendsActivity.class.getName();

    com.facebook.android.Facebook facebook;
    TabHost tabHost;
    private TextView facebookTabView;
    private TextView addressBookTabView;
    com.renvifen.generic.widget.FacebookFriendAdapter facebookAdapter;
    com.renvifen.generic.widget.PhoneContactAdapter phoneContactAdapter;
    ImageButton sendButton;
    private ListView facebookList;
    private ImageButton cancelButton;
    private ProgressDialog progressDialog;
    private ImageButton facebookButton;
    ListView phoneContactList;
    /**
     * addFacebookFriends appends to and sorts this same list, and refreshLists passes it to the
     * Facebook adapter.
     */
    List<ContactEntry> facebookFriends = new ArrayList<ContactEntry>();
    List<ContactEntry> phoneContacts = new ArrayList<ContactEntry>();
    List<Contact> smsContacts = new ArrayList<Contact>();
    /**
     * refreshLists updates the Facebook adapter only when this flag and contactsLoaded are both
     * true.
     */
    boolean facebookLoaded = false;
    boolean contactsLoaded = false;
    /**
     * Maps opponent user id to a map of game id to whether it is this user's turn. It is built by
     * loadRematchCandidates from online games that are not completed.
     */
    Map<Long, Map<Long, Boolean>> gameTurns = new HashMap<Long, Map<Long, Boolean>>();
    Map<Long, RematchCandidate> rematchCandidates = new HashMap<Long, RematchCandidate>();
    /**
     * Receives the service replies for every request that sendRequest hands to APIService.
     */
    final Handler handler = new InviteFriendsHandler(this);

    /**
     * Requests made while bound is false are appended here instead of being sent.
     */
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
    boolean bound;
    APIService apiService;
    /**
     * Memory limit in bytes, public and static. onCreate resets it from the VM's maximum heap, and
     * it defaults to 16 MiB.
     */
    public static long heapLimit = 16 * 1048576;

    /**
     * Starts GameboardActivity with extras asking it to load the given server game (local set to
     * false), sliding in from the right.
     */
    static void openGame(InviteFriendsActivity activity, long gameId) {
        Intent intent = new Intent(activity, GameboardActivity.class);
        Bundle extras = new Bundle();
        extras.putString("com.renvifen.dice.action", "loadGame");
        extras.putLong("com.renvifen.dice.gameId", gameId);
        extras.putBoolean("com.renvifen.dice.local", false);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
    }

    /**
     * Delegates to the private sendRequest; waitForResult true shows the progress dialog before
     * sending or queuing.
     */
    static void submitRequest(InviteFriendsActivity activity, ApiRequest request, boolean waitForResult) {
        activity.sendRequest(request, waitForResult);
    }

    /**
     * Builds a comma-separated "sms:" URI from smsContacts, so numbers 555 and 777 give
     * "sms:555,777". An empty list leaves just "sms:". The count is logged to Analytics before the
     * messaging app is opened with the body text.
     */
    static void sendSms(InviteFriendsActivity activity, String message) {
        StringBuffer recipients = new StringBuffer("sms:");
        for (Contact contact : activity.smsContacts) {
            // "sms:" is 4 characters, anything longer already holds a number
            if (recipients.length() > 4) {
                recipients.append(",");
            }
            recipients.append(contact.getPhoneNumber());
        }
        Map params = new HashMap();
        params.put("sms_count", Integer.valueOf(activity.smsContacts.size()));
        Analytics.logEvent("NEW_invite_sms_created", params);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(recipients.toString()));
        intent.putExtra("sms_body", message);
        // If no installed app handles the sms: view intent, the exception is caught and a toast is
        // shown instead.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to send SMS messages", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty array only shows a toast. facebookLoaded stays false and refreshLists is not
     * called, so the progress dialog is left as it was.
     */
    static void addFacebookFriends(InviteFriendsActivity activity, JSONArray friends) {
        if (friends.length() == 0) {
            Toast.makeText(activity, "No Facebook friends found.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject friend = friends.getJSONObject(i);
                    // getString throws JSONException when "Name" is missing. That ends the loop
                    // and skips the sort, but entries already added stay and the flag is still
                    // set. UserId and FacebookUid default to 0.
                    activity.facebookFriends.add(new FacebookFriend(friend.getString("Name"),
                            friend.optLong("UserId", 0L), friend.optLong("FacebookUid")));
                }
                Collections.sort(activity.facebookFriends);
            } catch (JSONException e) {
                Log.e(className, "Error parsing FB contact JSON", e);
            }
            activity.facebookLoaded = true;
            activity.refreshLists();
        }
    }

    /**
     * This request goes through ApiClient with FriendGameCallback rather than the bound service,
     * so it is neither queued nor tied to the progress dialog.
     */
    static void createGameWithFriend(InviteFriendsActivity activity, long userId) {
        ApiClient.send(activity, ApiRequest.createGame(activity, userId), new FriendGameCallback(activity));
    }

    /**
     * Only sets the flag and always returns true; it does not call refreshLists itself.
     */
    static boolean markContactsLoaded(InviteFriendsActivity activity) {
        activity.contactsLoaded = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_game_invite);
        // Kept so onActivityResult can hand the login result back to the Facebook SDK.
        facebook = new com.facebook.android.Facebook(ApiDates.APP_ID);

        facebookList = (ListView) findViewById(R.id.facebookList);
        facebookAdapter = new com.renvifen.generic.widget.FacebookFriendAdapter(this);
        facebookAdapter.setFriends(this, facebookFriends);
        facebookList.setAdapter(facebookAdapter);
        facebookList.setOnItemClickListener(friendItemClickListener);
        facebookList.setFastScrollEnabled(true);

        phoneContactList = (ListView) findViewById(R.id.phoneContactList);
        phoneContactAdapter = new com.renvifen.generic.widget.PhoneContactAdapter(this, phoneContacts);
        phoneContactList.setAdapter(phoneContactAdapter);
        phoneContactList.setFocusable(false);
        phoneContactList.setFastScrollEnabled(true);
        // The phone contact list allows several rows to be checked at once.
        phoneContactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        progressDialog = new ProgressDialog(this);

        cancelButton = (ImageButton) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelClickListener);

        sendButton = (ImageButton) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(sendClickListener);

        facebookButton = (ImageButton) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(facebookClickListener);

        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        facebookTabView = new TextView(this);
        facebookTabView.setText("Facebook");
        facebookTabView.setTextColor(Color.parseColor("#333333"));
        facebookTabView.setBackgroundResource(R.drawable.tab_background);
        facebookTabView.setGravity(Gravity.CENTER);
        facebookTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        TabHost.TabSpec spec = tabHost.newTabSpec("Facebook tab");
        spec.setContent(R.id.tab1);
        spec.setIndicator(facebookTabView);

        addressBookTabView = new TextView(this);
        addressBookTabView.setText("Address Book");
        addressBookTabView.setTextColor(Color.parseColor("#333333"));
        addressBookTabView.setBackgroundResource(R.drawable.tab_background);
        addressBookTabView.setGravity(Gravity.CENTER);
        addressBookTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        TabHost.TabSpec smsSpec = tabHost.newTabSpec("SMS tab");
        smsSpec.setContent(R.id.tab2);
        smsSpec.setIndicator(addressBookTabView);

        // Facebook is added first, so tab index 0 selected below is the Facebook tab.
        tabHost.addTab(spec);
        tabHost.addTab(smsSpec);
        tabHost.setCurrentTab(0);
        Analytics.logEvent("FB_invite_open");

        // With a stored token, hasFacebookToken has already queued the friends request and shown
        // progress. Without one, progress is hidden and the connect button is shown.
        if (hasFacebookToken() == false) {
            hideProgress();
            showFacebookButton();
        }
        sendButton.setVisibility(View.GONE);
        tabHost.setOnTabChangedListener(tabChangeListener);

        // gameTurns must be filled before any adapter update passes it to updateFriends.
        loadRematchCandidates();
        showProgress();
        ApiClient.send(this, ApiRequest.getRematchCandidates(this), new RematchCandidatesCallback(this));
        // Binding is asynchronous. Everything sent above ran before bindService, so bound was
        // still false and those requests went to pendingRequests.
        bindService(new Intent(this, APIService.class), serviceConnection, BIND_AUTO_CREATE);

        // The query runs on the UI thread, sorted by display name, and the cursor is then read on
        // a separate worker thread.
        Cursor phones = this.getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID }, null, null,
                "display_name ASC");
        new Thread(new AppendContactsToListRunnable(this, phones)).start();
        // Calls the listener directly with an empty tag so the initial tab state is applied
        // without a real tab change.
        tabChangeListener.onTabChanged("");

        // map the VM heap size (in KB) to a memory limit in bytes
        long maxHeap = Runtime.getRuntime().maxMemory() / 1024;
        // Example: maxMemory of 25165824 bytes / 1024 = 24576 gives 24 MiB. Any value other than
        // the three listed keeps 16 MiB and logs a warning.
        heapLimit = 16 * 1048576;
        if (maxHeap == 16384) {
            heapLimit = 16 * 1048576;
        } else if (maxHeap == 24576) {
            heapLimit = 24 * 1048576;
        } else if (maxHeap == 32768) {
            heapLimit = 32 * 1048576;
        } else {
            Log.w(className, "Unrecognized VM heap size = " + maxHeap);
        }

        Bundle extras = getIntent().getExtras();
        // Only the presence of the key matters, not its value.
        if (extras != null && extras.containsKey("com.renvifen.dice.connected")) {
            Dialog facebookConnectedDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            facebookConnectedDialog.setContentView(R.layout.facebook_connected);
            ImageButton closeButton = (ImageButton) facebookConnectedDialog.findViewById(R.id.closeButton);
            closeButton.setOnClickListener(new ConnectedDialogCloseListener(this, facebookConnectedDialog));
            ImageButton okButton = (ImageButton) facebookConnectedDialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new ConnectedDialogOkListener(this, facebookConnectedDialog));
            facebookConnectedDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag is checked first.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Returns true only for a non-empty stored token. In that case it also shows the list, hides
     * the connect button and sends the friends request with progress.
     */
    final boolean hasFacebookToken() {
        UserPrefs sessionInfo = new UserPrefs(this);
        if (sessionInfo.getFacebookAccessToken() != null && sessionInfo.getFacebookAccessToken().length() > 0) {
            facebookList.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.GONE);
            String accessToken = sessionInfo.getFacebookAccessToken();
            UserPrefs session = new UserPrefs(this);
            String parameters = "FacebookAccessToken=" + accessToken;
            String userIdParameter = "&UserId=" + session.getUserId();
            // Path has the user id substituted. The query is
            // "FacebookAccessToken=<token>&Game=0&UserId=<id>".
            ApiRequest apiRequest = new ApiRequest(
                    "get",
                    "/v2/users/{userId}/friends/".replace("{userId}", session.getUserId()),
                    parameters + "&Game=0" + userIdParameter,
                    session);

            apiRequest.setAction(new FacebookFriendsAction(this));

            sendRequest(apiRequest, true);
            return true;
        }
        return false;
    }

    /**
     * Progress is also hidden whenever the connect button is visible, since no Facebook load is
     * then pending.
     */
    final void refreshLists() {
        if (contactsLoaded && facebookLoaded) {
            hideProgress();
            facebookAdapter.updateFriends(this, facebookFriends, gameTurns, rematchCandidates);
            facebookAdapter.notifyDataSetChanged();
        }
        if (facebookButton.getVisibility() == View.VISIBLE) {
            hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook SDK to complete its authorization flow.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    /**
     * These listener fields are initialized at construction, before onCreate runs, so onCreate can
     * register them.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new InviteTabChangeListener(this);

    private AdapterView.OnItemClickListener friendItemClickListener = new FriendItemClickListener(this);

    final void showFacebookButton() {
        facebookList.setVisibility(View.GONE);
        facebookButton.setVisibility(View.VISIBLE);
    }

    private ServiceConnection serviceConnection = new InviteFriendsServiceConnection(this);

    private View.OnClickListener sendClickListener = new InviteSendClickListener(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.logEvent("ANDROID_back");
        overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
    }

    private View.OnClickListener facebookClickListener = new FacebookConnectClickListener(this);

    /**
     * A new cancelable dialog is made only when none is showing. The unshown ProgressDialog made
     * in onCreate is replaced on the first call.
     */
    final void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(InviteFriendsActivity.this, "", "Loading...", true, true,
                    new InviteProgressCancelListener(this));
        }
        progressDialog.show();
    }

    /**
     * After dismiss the object stays in the field, but isShowing is then false, so the next
     * showProgress creates a fresh dialog.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    private View.OnClickListener cancelClickListener = new InviteCancelClickListener(this);

    /**
     * Skips local and completed games. Example: games 7 (user's turn) and 9 (not) against opponent
     * 42 give gameTurns {42: {7: true, 9: false}}. parseLong throws if the stored user id is not
     * numeric.
     */
    private void loadRematchCandidates() {
        UserPrefs sessionInfo = new UserPrefs(this);
        GameList list = new GameList(this);
        for (Game game : list.getGames(false)) {
            if (game.isLocal() || game.getCompletedDate() != null) {
                continue;
            }
            long userId = Long.parseLong(sessionInfo.getUserId());
            long opponentId = game.getOpponentId(userId);
            Map<Long, Boolean> matchingGames;
            if (gameTurns.containsKey(opponentId)) {
                matchingGames = gameTurns.get(opponentId);
            } else {
                matchingGames = new HashMap<Long, Boolean>();
            }
            matchingGames.put(game.getId(), game.isPlayerTurn(userId));
            // Putting the map back is needed for a new opponent and harmless for an existing one.
            gameTurns.put(opponentId, matchingGames);
        }
    }

    /**
     * Shows progress first when asked, then sends through the bound service with handler, or
     * queues.
     */
    private void sendRequest(ApiRequest request, boolean waitForResult) {
        if (waitForResult) showProgress();
        if (bound) {
            apiService.sendReceipt(request, handler);
        } else {
            pendingRequests.add(request);
        }
    }

}
