/*
 * Main menu screen that hands each button tap to its own listener object. It binds APIService on
 * create and again on every resume, and unbinds on pause. submitRequest shows a progress dialog,
 * then sends through the bound service with the shared handler, or queues the request in
 * pendingRequests while unbound.
 */
package com.renvifen.generic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiRequest;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity {
	private ImageButton facebookButton;
	private ImageButton randomButton;
	private ImageButton rematchButton;
	private ImageButton usernameButton;
    private ImageButton localPlayButton;
    private Button cancelButton;
	private ProgressDialog progressDialog;
	//apiservice
	APIService apiService;
	/**
	 * Requests submitted while bound is false are added here instead of being sent.
	 */
	ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
	boolean bound;

	private ServiceConnection serviceConnection = new MenuServiceConnection(this);

	/**
	 * Progress is shown on every call, even when the request is only queued.
	 */
	static void submitRequest(MenuActivity activity, ApiRequest request) {
		activity.showProgress();
		if (activity.bound) {
			activity.apiService.sendReceipt(request, activity.handler);
		} else {
			activity.pendingRequests.add(request);
		}
	}

	/**
	 * Each call creates a new cancelable dialog with MenuProgressCancelListener and stores it in
	 * the field.
	 */
	final void showProgress() {
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true, new MenuProgressCancelListener(this));
        progressDialog.show();
    }

    /**
     * The field is null until the first showProgress, hence the check.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

	/**
	 * Passed to APIService with every request so replies come back to this activity.
	 */
	final Handler handler = new MenuHandler(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        facebookButton = (ImageButton) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(facebookClickListener);
        randomButton = (ImageButton) findViewById(R.id.randomButton);
        randomButton.setOnClickListener(randomClickListener);
        rematchButton = (ImageButton) findViewById(R.id.rematchButton);
        rematchButton.setOnClickListener(rematchClickListener);
        usernameButton = (ImageButton) findViewById(R.id.usernameButton);
        usernameButton.setOnClickListener(usernameClickListener);
        localPlayButton = (ImageButton) findViewById(R.id.localPlay);
        localPlayButton.setOnClickListener(localPlayClickListener);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelClickListener);
        // onResume, which follows onCreate, binds with the same connection again.
        bindService(new Intent(this, APIService.class), serviceConnection, BIND_AUTO_CREATE);
    }

	@Override
	public void onResume() {
		super.onResume();
		bindService(new Intent(this, APIService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds; until the next resume binds again, bound is false, so submitRequest queues
	 * requests.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideProgress();
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	private final View.OnClickListener facebookClickListener = new MenuFacebookClickListener(this);

	private View.OnClickListener randomClickListener = new RandomOpponentClickListener(this);

	private View.OnClickListener rematchClickListener = new RematchClickListener(this);

	private View.OnClickListener usernameClickListener = new UsernameClickListener(this);

    private View.OnClickListener localPlayClickListener = new LocalPlayClickListener(this);

	private View.OnClickListener cancelClickListener = new MenuCancelClickListener(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Keeps the menu in place while it slides out downward.
		overridePendingTransition(R.animator.hold, R.animator.push_bottom_out);
	}

}
