/*
 * Settings screen for the signed-in user: it edits name, email and password, shows the bonus roll
 * count, and picks and uploads a profile picture. Server calls go two ways: the profile fetch goes
 * straight through ApiClient with a callback, while password changes and picture uploads go
 * through enqueueRequest to the bound APIService, whose replies arrive on responseHandler. The
 * listener and callback objects get this activity and reach back into its package-visible fields
 * and static helpers. The progress dialog must exist before any request is enqueued, because
 * enqueueRequest shows it without checking.
 */
package com.renvifen.generic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvifen.dice.R;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.util.AvatarLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PreferencesActivity extends PreferenceActivity {
    UserPrefs session;

    private Preference picturePreference;
    Preference bonusRollsPreference;
    EditTextPreference nameField, emailField;
    private EditTextPreference passwordField;

    ProgressDialog progressDialog;
    LocalBroadcastManager localBroadcastManager;
    BroadcastReceiver receiver;
    /**
     * Memory budget from AvatarLoader, set in onCreate; it is passed to avatar loading and decides
     * in onActivityResult whether a picked picture is decoded at full size or subsampled.
     */
    private long memoryLimit;

    APIService apiService;
    final Handler responseHandler = new PreferencesHandler(this);
    /**
     * Requests kept here while the service is not bound; enqueueRequest also uses this list to
     * drop a request equal to one already waiting.
     */
    ArrayList<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
    /**
     * Cleared in onPause after unbinding; enqueueRequest sends directly only while this is true.
     */
    boolean bound;

    private ServiceConnection serviceConnection = new PreferencesServiceConnection(this);

    /**
     * The alert cannot be cancelled by back or an outside touch; only the Ok button, handled by
     * AlertDismissListener, closes it.
     */
    static void showAlert(PreferencesActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new AlertDismissListener(activity));
        builder.create().show();
    }

    /**
     * The callback gets a Bundle holding the new password under "Password", so it has the value
     * when the server answers; the request then goes through enqueueRequest, which shows the
     * loading dialog.
     */
    static void changePassword(PreferencesActivity activity, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("Password", password);
        ApiRequest request = ApiRequest.changePassword(activity, password);
        request.setCallback(new PasswordChangeCallback(activity, bundle));
        activity.enqueueRequest(request);
    }

    /**
     * Hides rather than dismisses, so the same dialog can be shown again by the next
     * enqueueRequest.
     */
    static void hideProgressDialog(PreferencesActivity activity) {
        activity.progressDialog.hide();
    }

    public final void enqueueRequest(ApiRequest request) {
        // A request equal to one still waiting is ignored, and no loading dialog is shown for it.
        if (pendingRequests.contains(request)) {
            return;
        }

        progressDialog.setMessage("Loading");
        progressDialog.show();

        // While unbound the request is only stored, and the loading dialog stays up.
        if (bound) {
            apiService.sendReceipt(request, responseHandler);
        } else {
            pendingRequests.add(request);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before binding and before any listener can fire, because enqueueRequest uses it
        // with no null check.
        progressDialog = new ProgressDialog(this);
        bindApiService();
        addPreferencesFromResource(R.xml.preferences);
        session = new UserPrefs(this);

        // Get the custom preference
        nameField = (EditTextPreference) findPreference("Name");
        emailField = (EditTextPreference) findPreference("Email");
        passwordField = (EditTextPreference) findPreference("Password");
        nameField.setOnPreferenceChangeListener(nameChangeListener);
        emailField.setOnPreferenceChangeListener(emailChangeListener);
        passwordField.setOnPreferenceChangeListener(passwordChangeListener);

        // With no email in the session the email field is shown but cannot be edited.
        if (session.getEmail() == null) {
            emailField.setEnabled(false);
        }

        bonusRollsPreference = findPreference("bonusRolls");
        // The bonus roll count from the session is formatted into the string resource as the
        // summary.
        bonusRollsPreference.setSummary(getString(R.string.prefs_bonus_roll_description, session.getBonusRolls()));
        bonusRollsPreference.setOnPreferenceClickListener(bonusRollsClickListener);

        picturePreference = findPreference("picture");
        picturePreference.setOnPreferenceClickListener(pictureClickListener);


        // Listens on the in-process broadcast bus for completed purchases; the receiver is removed
        // in onDestroy, so it stays registered across pause and resume.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter purchaseFilter = new IntentFilter();
        purchaseFilter.addAction("com.renvifen.dice.api.PURCHASE_COMPLETE");
        receiver = new PurchaseReceiver(this);
        localBroadcastManager.registerReceiver(receiver, purchaseFilter);

        // Read here, before onResume first calls loadAvatar, which passes this value on.
        memoryLimit = AvatarLoader.getMemoryLimit();

        // Needs a numeric user id in the session; Long.parseLong throws NumberFormatException on a
        // null or non-numeric value.
        fetchUserProfile();
    }

    private void bindApiService() {
        Intent intent = new Intent(this, APIService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private Preference.OnPreferenceChangeListener nameChangeListener = new NameChangeListener(this);

    private Preference.OnPreferenceChangeListener emailChangeListener = new EmailChangeListener(this);

    private Preference.OnPreferenceChangeListener passwordChangeListener = new PasswordChangeListener(this);

    @SuppressWarnings("deprecation")
    private Preference.OnPreferenceClickListener bonusRollsClickListener = new BonusRollsClickListener(this);

    private Preference.OnPreferenceClickListener pictureClickListener = new PictureClickListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.hide();
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // With the service unbound here and rebound in onResume, requests made while paused are
        // queued rather than sent.
        unbindService(serviceConnection);
        bound = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindApiService();
        // The avatar is reloaded on every resume, after loadAvatar re-reads the session.
        loadAvatar();
    }

    @Override
    protected void onDestroy() {
        // The purchase receiver registered in onCreate goes with the screen.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    final void loadAvatar() {
        // findViewById returns null when the avatar view is not in the current view hierarchy;
        // then nothing is loaded.
        ImageView ivUserAvatar = (ImageView) findViewById(R.id.userAvatar);
        if (ivUserAvatar != null) {
            // A fresh UserPrefs replaces the field so picture URLs written after onCreate are
            // seen.
            session = new UserPrefs(this);

            AvatarLoader.load(
                    Long.parseLong(session.getUserId()),
                    session.getPictureUrlSmall(),
                    session.getPictureUrlMedium(),
                    memoryLimit,
                    ivUserAvatar,
                    this
            );
        }
    }

    final void fetchUserProfile() {
        final long userId = Long.parseLong(session.getUserId());
        UserPrefs userSession = new UserPrefs(this);
        // The user id goes into the path, so id 42 gives "/v2/users/42/"; the request has no body
        // and carries a new UserPrefs.
        ApiRequest request = new ApiRequest("get", "/v2/users/{userId}/".replace("{userId}", "" + userId), null,
                userSession);
        ApiClient.send(this, request, new UserProfileCallback(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the push animations when this screen closes through back.
        overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10 is handled; anything else is just passed to
        // the superclass.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            try {
                // Decode just the bounds (don't have the full bitmap loaded in memory yet)
                InputStream is = getContentResolver().openInputStream(selectedImage);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the size is read into outWidth and outHeight and no
                // pixels are allocated, so the stream is closed and reopened for the real decode.
                options.inJustDecodeBounds = true;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeStream(is, null, options);
                is.close();
                // A size of -1 means the stream could not be decoded as an image, which ends in
                // the invalid picture toast below.
                if (options.outWidth == -1 || options.outHeight == -1) {
                    bitmap = null;
                } else {
                    // Check whether the full bitmap fits in the remaining memory
                    long nativeSize = (long) options.outHeight * options.outWidth * 24 / 8;
                    long allocated = Debug.getNativeHeapAllocatedSize();

                    // The estimate is 3 bytes per pixel, so a 2000 by 1500 picture counts as
                    // 9,000,000 bytes; if that plus the allocated native heap plus 2 MiB of
                    // headroom reaches memoryLimit, the subsampled decode is used.
                    if (nativeSize + allocated + 2 * 1024 * 1024 >= memoryLimit) {
                        Log.w("com.renvifen.generic.PreferencesActivity",
                                "Not decoding full bitmap; insufficient memory: Have " + allocated + "/" + memoryLimit);
                        long maxPixels = 512;

                        double subSample = 1.0;
                        long origPixels = Math.max(options.outHeight, options.outWidth);
                        if (origPixels > maxPixels) {
                            // The division is between longs before widening to double, so a
                            // longest side of 2000 gives 2000 / 512 = 3, not 3.9.
                            subSample = origPixels / maxPixels;
                        }
                        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                        // height and width larger than the requested height and width.
                        options = new BitmapFactory.Options();
                        // highestOneBit rounds down to a power of two, so 3 becomes 2 and the 2000
                        // by 1500 picture decodes at 1000 by 750; the zero guard keeps
                        // inSampleSize at least 1.
                        int sampleSize = Integer.highestOneBit((int) Math.floor(subSample));
                        options.inSampleSize = (sampleSize == 0 ? 1 : sampleSize);
                        options.inDither = true;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        is = getContentResolver().openInputStream(selectedImage);
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    } else {
                        // Enough memory to decode the full bitmap
                        is = getContentResolver().openInputStream(selectedImage);
                        options = new BitmapFactory.Options();
                        // Full-size decode, marked purgeable and input-shareable so the system may
                        // free the pixels and decode them again later.
                        options.inInputShareable = true;
                        options.inPurgeable = true;
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    }
                }

                // decodeStream returns null for data it cannot read, which gets the same toast as
                // a file that cannot be opened.
                if (null == bitmap) {
                    Toast.makeText(this, "Invalid picture! Choose another one.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The picture is re-encoded as a JPEG at quality 100 in a temp file, and that file
                // is what the upload request carries.
                File tmpFile = File.createTempFile("wb_", ".jpg");
                FileOutputStream out = new FileOutputStream(tmpFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                enqueueRequest(ApiRequest.uploadPicture(this, tmpFile));
            } catch (FileNotFoundException fnfe) {
                // Thrown by openInputStream when the chosen Uri cannot be opened; other I/O errors
                // are only logged, so the user sees no message for them.
                Toast.makeText(this, "Invalid picture! Choose another one.", Toast.LENGTH_SHORT).show();
            } catch (IOException ioe) {
                Log.e("com.renvifen.generic.PreferencesActivity", "io exception", ioe);
            }
        }
    }
}
