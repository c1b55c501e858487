/*
 * Chat screen for one game: shows the stored messages for the recipient, then asks the server for
 * newer ones. The user can also load earlier messages or clear the conversation. All server
 * traffic goes through sendRequest, which sends via the bound APIService with the shared handler
 * or queues in pendingRequests. Each request carries an action object for its reply. A NEW_MESSAGE
 * action for this game triggers another fetch of new messages. The service is bound in onCreate
 * and onResume, and unbound in onPause.
 */
package com.renvifen.generic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.analytics.Analytics;
import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.data.Message;
import com.renvifen.dice.data.MessageStore;
import com.renvifen.generic.widget.HaloButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagingActivity extends BaseActivity {

	ListView messageList;
	private ImageButton backToGameButton;
	EditText messageText;
	private ImageButton menuButton;
	private TextView chattingWithText;
	private ImageButton sendButton;
	MessageListAdapter messageAdapter;
	private HaloButton loadEarlierButton;
	private HaloButton clearMessagesButton;
	ProgressDialog progressDialog;

	MessageStore messageStore;
	/**
	 * gameId and recipientId come from the launching intent, and senderId is the current user
	 * parsed from UserPrefs.
	 */
	long gameId, recipientId, senderId;
	/**
	 * The code treats the first element as the oldest message (BeforeDate) and the last as the
	 * newest (AfterId).
	 */
	List<Message> messages = new ArrayList<Message>();
	APIService apiService;
	ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
	boolean bound;

	static void submitRequest(MessagingActivity activity, ApiRequest request) {
		activity.sendRequest(request);
	}

	/**
	 * Does nothing on an empty list. Otherwise it sends the clear request with the current date,
	 * deletes each message locally, then replaces the list and notifies the adapter.
	 */
	static void clearMessages(MessagingActivity activity) {
		if (activity.messages.size() != 0) {
			activity.sendRequest(ApiRequest.clearMessages(activity, activity.gameId, activity.senderId, new Date(),
					activity.recipientId));
			for (Message m : activity.messages) {
				activity.messageStore.delete(m);
			}
			activity.messages = new ArrayList<Message>();
			activity.messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With no messages there is no date to page back from, so the button is disabled. Otherwise
	 * BeforeDate is the first message's time in epoch milliseconds.
	 */
	static void loadEarlierMessages(MessagingActivity activity) {
		if (activity.messages.size() == 0) {
			activity.disableLoadEarlier();
		} else {
			Date before = activity.messages.get(0).getDate();
			UserPrefs session = new UserPrefs(activity);
			ApiRequest request = new ApiRequest("get",
					"/v2/dice/games/{gameId}/messages".replace("{gameId}", Long.toString(activity.gameId)),
					"BeforeDate=" + before.getTime(), session);
			request.setAction(new EarlierMessagesAction(activity));
			activity.sendRequest(request);
		}
	}

	/**
	 * Requests every message for the game with no parameters, then sends a clear request with zero
	 * ids and no date.
	 */
	static void reloadMessages(MessagingActivity activity) {
		UserPrefs session = new UserPrefs(activity);
		ApiRequest request = new ApiRequest("get",
				"/v2/dice/games/{gameId}/messages".replace("{gameId}", Long.toString(activity.gameId)), null, session);
		request.setAction(new AllMessagesAction(activity));
		activity.sendRequest(request);
		activity.sendRequest(ApiRequest.clearMessages(activity, activity.gameId, 0L, null, 0L));
	}

	/**
	 * Only hides the dialog; it throws if called before onCreate has created it.
	 */
	static void hideProgress(MessagingActivity activity) {
		activity.progressDialog.hide();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging);

		// The launching intent must carry extras; otherwise extras is null and the first getLong
		// throws.
		Bundle extras = getIntent().getExtras();
		gameId = extras.getLong("com.renvifen.dice.gameId");
		recipientId = extras.getLong("com.renvifen.dice.recipientPlayerId");
		String recipientName = extras.getString("com.renvifen.dice.recipientName");
		// parseLong throws NumberFormatException if the stored user id is not numeric.
		senderId = Long.parseLong(new UserPrefs(this).getUserId());
		messageStore = new MessageStore(this);
		// Binding completes asynchronously, so the fetch started by loadNewMessages below is
		// queued.
		bindService(new Intent(this, APIService.class), serviceConnection, BIND_AUTO_CREATE);

		LayoutInflater inflater = LayoutInflater.from(this);
		messageList = (ListView) findViewById(R.id.messageList);
		messageAdapter = new MessageListAdapter(this, inflater);
		View header = inflater.inflate(R.layout.messaging_header, null);
		// On older platform versions addHeaderView must be called before setAdapter.
		messageList.addHeaderView(header);
		messageList.setAdapter(messageAdapter);
		loadEarlierButton = (HaloButton) findViewById(R.id.loadEarlier);
		clearMessagesButton = (HaloButton) findViewById(R.id.clearMessages);
		chattingWithText = (TextView) findViewById(R.id.chattingWithText);
		chattingWithText.setText(getResources().getString(R.string.chatting_with, recipientName));
		messageText = (EditText) findViewById(R.id.messageText);
		menuButton = (ImageButton) findViewById(R.id.menuButton);
		sendButton = (ImageButton) findViewById(R.id.sendButton);
		backToGameButton = (ImageButton) findViewById(R.id.backtogameButton);
		menuButton.setOnClickListener(menuClickListener);
		sendButton.setOnClickListener(sendClickListener);
		backToGameButton.setOnClickListener(backToGameClickListener);
		loadEarlierButton.setOnClickListener(loadEarlierClickListener);
		clearMessagesButton.setOnClickListener(clearMessagesClickListener);

		progressDialog = new ProgressDialog(this);
		// Stored messages load first so loadNewMessages can take AfterId from the newest stored
		// message.
		loadStoredMessages();
		loadNewMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, APIService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds; until the next resume binds again, sendRequest queues requests.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}

	private void loadStoredMessages() {
		// Each stored message is marked read as it is added to the list.
		for (Message m : messageStore.getMessages(recipientId)) {
			messages.add(m);
			messageStore.markRead(m);
		}
		// With an empty store the position is -1.
		messageList.setSelection(messageAdapter.getCount() - 1);
		messageAdapter.notifyDataSetChanged();
	}

	private void loadNewMessages() {
		// Example: if the newest message has id 120 the request asks for AfterId=120. An empty
		// list uses 0.
		long afterId = messages.size() > 0 ? messages.get(messages.size() - 1)
				.getId() : 0;
		UserPrefs session = new UserPrefs(this);
		String parameters = "SenderUserId=" + senderId + "&RecipientUserId=" + recipientId + "&AfterId=" + afterId;
		ApiRequest getMessagesRequest = new ApiRequest("get",
				"/v2/dice/games/{gameId}/messages".replace("{gameId}", Long.toString(gameId)), parameters, session);
		getMessagesRequest.setAction(new NewMessagesAction(this));

		sendRequest(getMessagesRequest);
	}

	private View.OnClickListener clearMessagesClickListener = new ClearMessagesClickListener(this);

	private View.OnClickListener loadEarlierClickListener = new LoadEarlierClickListener(this);

	final void disableLoadEarlier() {
		// A zero-duration alpha animation with fillAfter leaves the button at half opacity, and it
		// is then disabled.
		AlphaAnimation fadeLoadEarlier = new AlphaAnimation(1.0f, 0.5f);
		fadeLoadEarlier.setFillAfter(true);
		fadeLoadEarlier.setDuration(0L);
		loadEarlierButton.startAnimation(fadeLoadEarlier);
		loadEarlierButton.setEnabled(false);
	}

	private View.OnClickListener menuClickListener = new MessagingMenuClickListener(this);

	private View.OnClickListener sendClickListener = new MessagingSendClickListener(this);

	private View.OnClickListener backToGameClickListener = new BackToGameClickListener(this);

	@Override
	public final void handleUnhandledAction(String action, Bundle extras) {
		// A NEW_MESSAGE for another game, or with null extras, is dropped and not passed to the
		// superclass. Only other actions go to super.
		if ("com.renvifen.dice.api.NEW_MESSAGE".equals(action)) {
			if (extras != null) {
				long newMessageGameId = extras.getLong("com.renvifen.dice.gameId");
				if (newMessageGameId == gameId) {
					loadNewMessages();
					return;
				}
			}
		} else {
			super.handleUnhandledAction(action, extras);
		}
	}

	Handler handler = new MessagingHandler(this);

	/**
	 * Unlike the other activities, no progress dialog is shown here.
	 */
	private void sendRequest(ApiRequest request) {
		if (bound) {
			apiService.sendReceipt(request, handler);
		} else {
			pendingRequests.add(request);
		}
	}

	private ServiceConnection serviceConnection = new MessagingServiceConnection(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Analytics.logEvent("ANDROID_back");
		overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
	}

}
