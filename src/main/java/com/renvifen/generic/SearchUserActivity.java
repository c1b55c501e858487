/*
 * Lets the user type a username and search for it through the bound APIService, whose replies come
 * to responseHandler. sendRequest shows a loading dialog and either sends at once or keeps the
 * request in pendingRequests while unbound. The screen does not outlive its visibility: onStop
 * unbinds and finishes it.
 */
package com.renvifen.generic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiRequest;

import java.util.ArrayList;

public class SearchUserActivity extends BaseActivity {

    private ImageButton cancelButton;
    private ImageButton searchButton;

    EditText usernameField;
    ProgressDialog progressDialog;
    APIService apiService;
    boolean bound;
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
    private ServiceConnection serviceConnection = new SearchServiceConnection(this);

    final Handler responseHandler = new SearchResponseHandler(this);

    /**
     * The loading dialog is shown before the bound check, so a queued request shows it too.
     */
    static void sendRequest(SearchUserActivity activity, ApiRequest request) {
        activity.showLoadingDialog();
        if (activity.bound) {
            activity.apiService.sendReceipt(request, activity.responseHandler);
        } else {
            activity.pendingRequests.add(request);
        }
    }

    static void showError(SearchUserActivity activity, SearchError error, String message) {
        // For an invalid username the given message is replaced with a localized string; other
        // errors show the message as passed.
        if (error == SearchError.INVALID_USERNAME) {
            message = activity.getString(R.string.invalid_username);
        }
        // No alert once the activity is finishing, since showing a dialog on a finishing activity
        // can fail.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                    new SearchErrorDismissListener(activity));
            builder.create().show();
        }
    }

    static void dismissProgressDialog(SearchUserActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.hide();
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_user);

        cancelButton = (ImageButton) findViewById(R.id.cancelButton);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        usernameField = (EditText) findViewById(R.id.username);

        cancelButton.setOnClickListener(cancelClickListener);
        searchButton.setOnClickListener(searchClickListener);

        Intent intent = new Intent(this, APIService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindApiService();
        // Finishing here means leaving the screen ends the search; onDestroy then calls
        // unbindApiService again, which the bound flag turns into a no-op.
        finish();
    }

    private View.OnClickListener searchClickListener = new SearchClickListener(this);

    final void showLoadingDialog() {
        // ProgressDialog.show already displays an indeterminate, cancelable dialog with
        // SearchDialogCancelListener on cancel; each call makes a new dialog and replaces the
        // field.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true,
                new SearchDialogCancelListener(this));
        progressDialog.show();
    }

    private View.OnClickListener cancelClickListener = new SearchCancelListener(this);
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
    }
    
    @Override
    protected void onDestroy() {
        unbindApiService();
        if(null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void unbindApiService() {
        // Guarded because unbindService throws IllegalArgumentException for a connection that is
        // not bound, and this runs from both onStop and onDestroy.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

}
