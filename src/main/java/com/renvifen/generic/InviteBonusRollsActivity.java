/*
 * Lets the user pick phone contacts to invite in exchange for bonus rolls. onCreate sets up a
 * multi-choice contact list, binds APIService and reads the contacts already invited from
 * ContactStore. It then queries phone numbers sorted by display name and hands the cursor to
 * ContactLoader on a new thread. sendInvites builds an inviteContacts request from
 * selectedContacts, sendAsSms and firstName. The request is sent when bound and otherwise queued
 * in pendingRequests, and its result goes to InviteRequestCallback. showRollsReceived shows the
 * overlay, stores the new bonus roll count and broadcasts PURCHASE_COMPLETE inside the app.
 */
package com.renvifen.generic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.analytics.Analytics;
import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.db.ContactStore;
import com.renvifen.generic.widget.ScalingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteBonusRollsActivity extends BaseActivity {

	ContactStore contactStore;
	ContactAdapter contactAdapter;

	APIService apiService;
	boolean bound;
	ProgressDialog progressDialog;

	private ImageButton cancelButton;

	ProgressBar inviteProgress;

	TextView encourageText;
	ListView contactList;
	Button inviteAllButton;
	RelativeLayout overlay;

	String firstName = null;

	boolean sendAsSms = false;

	/**
	 * Set in onCreate from the ContactStore size and subtracted in getPossibleBonusRolls.
	 */
	int alreadyInvitedCount = 0;

	List<Contact> selectedContacts = new ArrayList<Contact>();

	/**
	 * Matched by index to inviteTexts in onCreate. The loop runs to inviteTextIds.length and
	 * writes into an array of 10, so both must keep the same length.
	 */
	private int[] inviteTextIds = new int[] { 
			R.id.invited1Text,
			R.id.invited2Text,
			R.id.invited3Text,
			R.id.invited4Text,
			R.id.invited5Text,
			R.id.invited6Text,
			R.id.invited7Text,
			R.id.invited8Text,
			R.id.invited9Text,
			R.id.invited10Text
	};

	TextView[] inviteTexts = new TextView[10];
	ScalingTextView rollsReceivedText;
	private ImageButton continueButton;
	private ImageButton sendButton;

	String[] encouragementMessages = new String[] { 
			"",
			"Good start!",
			"Just a few more",
			"Halfway there\u2026",
			"Just one more\u2026", 
			"You're on a roll!!",
			"On to bonus roll #2",
			"Almost there\u2026",
			"You\u2019re so popular!",
			"Just one more\u2026",
			"All set, hit 'Send'!"
	};

	List<ContactEntry> contacts = new ArrayList<ContactEntry>();
	List<Contact> invitedContacts = new ArrayList<Contact>();
	private View.OnClickListener continueClickListener = new RollsReceivedContinueClickListener(this);

	private View.OnClickListener inviteAllClickListener = new InviteAllClickListener(this);
	private final AdapterView.OnItemClickListener contactClickListener = new ContactItemClickListener(this);
	private final View.OnClickListener cancelClickListener = new CancelClickListener(this);
	private final View.OnClickListener sendClickListener = new SendClickListener(this);

	void showFirstNameRequired() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("First name required!");
		builder.setPositiveButton("Ok", new FirstNameRequiredListener(this));
		builder.show();
	}

	void showRollsReceived(int rollsReceived, int bonusRollCount) {
		rollsReceivedText.setText("" + rollsReceived);
		overlay.setVisibility(View.VISIBLE);
		android.support.v4.content.LocalBroadcastManager broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
		// The count is saved before the broadcast, so receivers that read preferences see the new
		// value.
		new UserPrefs(this).setBonusRollCount(this, bonusRollCount);
		Intent intent = new Intent("com.renvifen.dice.api.PURCHASE_COMPLETE");
		intent.putExtra("com.renvifen.dice.action", "com.renvifen.dice.api.PURCHASE_COMPLETE");
		intent.putExtra("com.renvifen.dice.local", false);
		intent.putExtra("com.renvifen.dice.bonusRollCount", bonusRollCount);
		// LocalBroadcastManager delivers only to receivers registered in this app's process.
		broadcastManager.sendBroadcast(intent);
	}

	void sendSms(String message) {
		// "sms:" is 4 characters, so length > 4 means a number is already present and a comma is
		// needed. For example, two contacts give "sms:111,222". Each contact is also saved to
		// ContactStore here, before the SMS app opens.
		StringBuffer recipients = new StringBuffer("sms:");
		for (Contact contact : selectedContacts) {
			if (recipients.length() > 4) {
				recipients.append(",");
			}
			recipients.append(contact.getPhoneNumber());
			contactStore.addContact(contact);
		}
		Map params = new HashMap();
		params.put("sms count", selectedContacts.size());
		Analytics.logEvent("NEW_invite_sms_created", params);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(recipients.toString()));
		intent.putExtra("sms_body", message);
		// Without an app that handles sms: URIs, startActivity throws ActivityNotFoundException
		// and a toast is shown instead.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app found to send SMS messages", Toast.LENGTH_SHORT).show();
		}
	}

	// asks for a first name first if none is stored yet
	void confirmNameAndSend() {
		UserPrefs prefs = new UserPrefs(this);
		// A null or an empty stored name both lead to the name prompt.
		if (prefs.getFirstName() != null && prefs.getFirstName().length() > 0) {
			sendInvites();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Let your friends know who this message is coming from:");
			EditText nameText = new EditText(this);
			builder.setView(nameText);
			nameText.setHint("First Name");
			builder.setPositiveButton("Ok", new FirstNameListener(this, nameText));
			builder.show();
		}
	}

	// one bonus roll per five contacts beyond those already invited
	int getPossibleBonusRolls() {
		// Integer division drops leftovers: 23 contacts with 4 already invited gives 19 / 5 = 3.
		return (contacts.size() - alreadyInvitedCount) / 5;
	}

	int getCheckedCount() {
		// The sparse array can keep entries that were unchecked (value false), so only true values
		// are counted.
		SparseBooleanArray checkedItemPositions = contactList.getCheckedItemPositions();
		int count = 0;
		for (int i = 0; i < checkedItemPositions.size(); i++) {
			if (checkedItemPositions.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	void hideLoading() {
		// Guarded because progressDialog may be null.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bonus_roll_invites);
		
		cancelButton = (ImageButton) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelClickListener);
		
		continueButton = (ImageButton) findViewById(R.id.continueButton);
		continueButton.setOnClickListener(continueClickListener);
		
		overlay = (RelativeLayout) findViewById(R.id.overlay);
		overlay.setVisibility(View.GONE);
		
		rollsReceivedText = (ScalingTextView) findViewById(R.id.rollsReceived);
		
		sendButton = (ImageButton) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(sendClickListener);
		
		inviteProgress = (ProgressBar)findViewById(R.id.inviteProgress);
		
		encourageText = (TextView)findViewById(R.id.encourageText);

		contactList = (ListView)findViewById(R.id.phoneContactList);
		contactAdapter = new ContactAdapter(this, this, contacts);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView.
		contactList.addHeaderView(inflater.inflate(R.layout.invite_all_header, null));
		contactList.setAdapter(contactAdapter);
		contactList.setFocusable(false);
		contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		contactList.setOnItemClickListener(contactClickListener);
		inviteAllButton = (Button)findViewById(R.id.inviteAllButton);
		inviteAllButton.setOnClickListener(inviteAllClickListener);
		
		for (int i = 0; i < inviteTextIds.length; i++) {
			inviteTexts[i] = (TextView)findViewById(inviteTextIds[i]);
		}

		contactStore = new ContactStore(this);
		progressDialog = new ProgressDialog(this);
		// Binding is asynchronous; sendInvites queues requests until the connection is
		// established.
		bindService(new Intent(this, APIService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		List<Contact> alreadyInvited = contactStore.getContacts();
		alreadyInvitedCount = alreadyInvited.size();
		// The query runs on the main thread; only reading the cursor rows moves to the background
		// thread.
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
				null, 
				null, 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

		// read the phone rows off the main thread
		new Thread(new ContactLoader(this, phones, alreadyInvited)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	final void sendInvites() {
		ApiRequest request = ApiRequest.inviteContacts(this, selectedContacts, sendAsSms, firstName);
		request.setCallback(new InviteRequestCallback(this));
		// The loading dialog appears before the request is sent or queued.
		showLoading();
		if (bound) {
			this.apiService.sendReceipt(request, this.handler);
		} else {
			pendingRequests.add(request);
		}
	}

	final void showLoading() {
		// ProgressDialog.show already shows the dialog; it is indeterminate and cancelable, with
		// cancellation handled by LoadingCancelListener.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true, true,
				new LoadingCancelListener(this));
		progressDialog.show();
	}

	final Handler handler = new InviteHandler(this);

	ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();

	private ServiceConnection serviceConnection = new InviteServiceConnection(this);

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
		// Plays the reverse of the push-right transition when leaving.
		overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
	}
}
