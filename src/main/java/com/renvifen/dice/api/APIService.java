/*
 * Runs as a sticky background service for the game's server API. It owns a cached thread pool for
 * network tasks, a polling thread started per session, and the status-bar notifications for
 * pushes. onCreate creates the executor and broadcast manager, so it must run before sendReceipt
 * or submitFromBundle. startSession sets the notification manager, so it must run before
 * showPushNotification. Billing receipts come from BillingService as BillingStateEvent start
 * intents and are sent on the executor by SendReceiptTask. Static helpers name and locate per-user
 * cache files in the app's files directory.
 */
package com.renvifen.dice.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.renvifen.analytics.Analytics;
import com.renvifen.dice.BillingService;
import com.renvifen.dice.R;
import com.renvifen.generic.GameboardActivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIService extends Service {
    /**
     * Static, so one polling thread serves every instance; startSession replaces it only when it
     * is null or has finished.
     */
    private static Thread pollingThread = null;
    /**
     * Fixed notification ids: a new notification with the same id replaces the one already shown.
     */
    public static int unknownNotificationId = 11;
    public static int newTurnNotificationId = 12;
    /**
     * A new random value is made each time a new polling thread starts.
     */
    static String sessionId;
    /**
     * Created once by the first startSession and then reused.
     */
    static ApiClient apiClient;
    private ExecutorService executor;

    /**
     * Handler passed in by startSession.
     */
    Handler handler;
    NotificationManager notificationManager;

    /**
     * Broadcast receiver manager.
     */
    android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    /**
     * Binder returned from onBind.
     */
    private final IBinder binder = new ApiBinder(this);

    @Override
    public void onCreate() {
        // Dates are loaded on a background thread only when not yet loaded; onCreate does not wait
        // for the loader.
        if (ApiDates.dates == null) {
            new ApiDatesLoader(this).start();
        }

        this.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        // A cached pool creates threads as tasks arrive and reuses idle ones, so tasks submitted
        // together run in parallel.
        executor = Executors.newCachedThreadPool();
        // An instance created with new is not attached to a context by the system, so it is given
        // this service's context.
        billingService = new BillingService();
        billingService.setBaseContext(this);
        startIdsByRequest = new HashMap<Long, Integer>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("com.renvifen.dice.api.APIService", "Received start id " + startId + ": " + intent);
        if (intent != null) {
            // We want this service to continue running until it is explicitly
            // stopped, so return sticky.
            if ("com.renvifen.dice.BillingStateEvent".equals(intent.getAction())) {
            	Bundle extras = intent.getExtras();
            	if (extras != null) {
	            	String json = extras.getString("com.renvifen.dice.BillingReceiptJSON");
	            	try {
	            		// The receipt is sent only when the signed data holds a non-empty "orders"
	            		// array. A missing or empty array and unparsable JSON get the same toast
	            		// and failure event.
	            		JSONObject receiptData = new JSONObject(json);
	            		JSONArray receipts = receiptData.optJSONArray("orders");
	            		if (receipts != null && receipts.length() > 0) {
	            			// ReceiptHandler receives the result of the task that runs on the
	            			// executor.
	            			sendReceipt(ApiRequest.create(this, extras.getString("com.renvifen.dice.BillingReceiptJSON"), extras.getString("com.renvifen.dice.BillingReceiptSignature")), new ReceiptHandler(this));
	            		} else {
			    	      	Toast.makeText(this, "An error occurred crediting your purchase. Contact Rollhouse support.", Toast.LENGTH_LONG).show();
		    	      		Analytics.logEvent("PURCH_buyrolls_fail");
	            		}
	            	} catch (JSONException e) {
                        Log.e("com.renvifen.dice.api.APIService", "JSON error parsing receipts", e);
		    	      	Toast.makeText(this, "An error occurred crediting your purchase. Contact Rollhouse support.", Toast.LENGTH_LONG).show();
	    	      		Analytics.logEvent("PURCH_buyrolls_fail");
	            	}
            	}
            }
        }
        // START_STICKY makes the system restart the service after it is killed, possibly with a
        // null intent, which is why the intent is checked first.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Broadcasts a push locally and posts the matching status bar notification.
     */
    static void showPushNotification(APIService service, PushNotification push) {
        String action;
        // Types 100 to 103 map to NEW_TURN, 200 maps to NEW_MESSAGE, and any other type maps to
        // ACTION_UNKNOWN.
        switch (push.type) {
            case 100:
            case 103:
                action = "com.renvifen.dice.api.NEW_TURN";
                break;
            case 101:
            case 102:
                action = "com.renvifen.dice.api.NEW_TURN";
                break;
            case 200:
                action = "com.renvifen.dice.api.NEW_MESSAGE";
                break;
            default:
                action = "com.renvifen.dice.api.ACTION_UNKNOWN";
                break;
        }
        Intent broadcast = new Intent(action);
        broadcast.putExtra("com.renvifen.dice.push", push.type);
        broadcast.putExtra("com.renvifen.dice.action", action);
        broadcast.putExtra("com.renvifen.dice.local", false);
        broadcast.putExtra("com.renvifen.dice.gameId", push.gameId);
        broadcast.putExtra("com.renvifen.dice.recipientId", push.recipientId);
        broadcast.putExtra("com.renvifen.dice.senderId", push.senderId);
        // The local broadcast goes out for every push, before and apart from the status-bar
        // notification.
        service.localBroadcastManager.sendBroadcast(broadcast);
        // Sound defaults to on when the preference has never been set.
        boolean playSound = PreferenceManager.getDefaultSharedPreferences(service).getBoolean("notificationSoundsPref", true);
        // Type 200 posts under newTurnNotificationId. Other unlisted types post under
        // unknownNotificationId with a "refresh" action and no "local" extra. Types 100 to 103
        // also use unknownNotificationId, so a turn push and an unknown push replace each other.
        if (push.type == 200) {
            Notification notification = new Notification(R.drawable.notification_icon, push.message, push.date.getTime());
            Intent gameIntent = new Intent(service, GameboardActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameIntent.setAction("com.renvifen.dice.api.NEW_MESSAGE");
            gameIntent.putExtra("com.renvifen.dice.push", push.type);
            gameIntent.putExtra("com.renvifen.dice.action", "loadGame");
            gameIntent.putExtra("com.renvifen.dice.local", false);
            gameIntent.putExtra("com.renvifen.dice.gameId", push.gameId);
            gameIntent.putExtra("com.renvifen.dice.fromNotification", true);
            // Extras are not part of PendingIntent matching, so FLAG_CANCEL_CURRENT cancels any
            // earlier pending intent with the same action and creates one carrying this push's
            // game id.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, gameIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(service, push.message, push.message, contentIntent);
            if (playSound) {
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
                notification.sound = Uri.parse("android.resource://" + service.getPackageName() + "/2131099651");
            }
            service.notificationManager.notify(newTurnNotificationId, notification);
        } else if (push.type != 100 && push.type != 102 && push.type != 101 && push.type != 103) {
            Notification notification = new Notification(R.drawable.notification_icon, push.message, push.date.getTime());
            Intent gameIntent = new Intent(service, GameboardActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameIntent.setAction("com.renvifen.dice.api.ACTION_UNKNOWN");
            gameIntent.putExtra("com.renvifen.dice.push", push.type);
            gameIntent.putExtra("com.renvifen.dice.action", "refresh");
            gameIntent.putExtra("com.renvifen.dice.gameId", push.gameId);
            gameIntent.putExtra("com.renvifen.dice.fromNotification", true);
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, gameIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(service, push.message, push.message, contentIntent);
            if (playSound) {
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
                notification.sound = Uri.parse("android.resource://" + service.getPackageName() + "/2131099651");
            }
            service.notificationManager.notify(unknownNotificationId, notification);
        } else {
            Notification notification = new Notification(R.drawable.notification_icon, push.message, push.date.getTime());
            Intent gameIntent = new Intent(service, GameboardActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameIntent.setAction("com.renvifen.dice.api.NEW_TURN");
            gameIntent.putExtra("com.renvifen.dice.push", push.type);
            gameIntent.putExtra("com.renvifen.dice.action", "loadGame");
            gameIntent.putExtra("com.renvifen.dice.local", false);
            gameIntent.putExtra("com.renvifen.dice.gameId", push.gameId);
            gameIntent.putExtra("com.renvifen.dice.fromNotification", true);
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, gameIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(service, push.message, push.message, contentIntent);
            if (playSound) {
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
                notification.sound = Uri.parse("android.resource://" + service.getPackageName() + "/2131099651");
            }
            service.notificationManager.notify(unknownNotificationId, notification);
        }
    }

    /**
     * Calling this again while the polling thread is alive keeps the same session id but swaps in
     * the new handler. The notification manager and API client are fetched or created only once.
     */
    public final void startSession(Handler handler) {
        this.handler = handler;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (apiClient == null) {
            apiClient = new ApiClient(ApiDates.baseUrl, "");
        }
        if (pollingThread == null || !pollingThread.isAlive()) {
            sessionId = UUID.randomUUID().toString();
            pollingThread = new PollingThread(this);
            pollingThread.start();
        }
    }

    /**
     * Reports a rejection from the executor as false instead of throwing.
     */
    private boolean submitTask(Runnable task) {
        try {
            this.executor.submit(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    // For threading receipts
    public final boolean sendReceipt(ApiRequest apiRequest, Handler receiptHandler) {
        return submitTask(new SendReceiptTask(this, apiRequest, receiptHandler));
    }

    /**
     * A missing "userId" reads as 0 and a missing "medium" as null.
     */
    public final boolean submitFromBundle(Bundle data) {
        return submitTask(createCacheTask(data, this));
    }

    /**
     * Builds a CacheTask from the bundle's "userId" and "medium" values.
     * @param data Bundle
     * @param context Context
     * @return Runnable
     * */
    public static Runnable createCacheTask(Bundle data, Context context) {
        long userId = data.getLong("userId");
        String medium = data.getString("medium");
        return new CacheTask(userId, medium, context);
    }

    /**
     * Returns false without touching any file when the url is null or empty. Otherwise it walks
     * the files that CacheFileFilter accepts for this user and returns true at the first one named
     * as buildCacheFileName would name it. Each file checked before that match is deleted. For
     * example, with files [a, match, b], a is deleted, true is returned and b is kept. The order
     * of listFiles is not defined.
     */
    public static boolean hasCachedFile(long userId, String url, Context context) {
        boolean cached = false;
        if ((url != null) && (url.length() != 0)) {
            File[] files = context.getFilesDir().listFiles(new CacheFileFilter(userId));
            if ((files != null) && (files.length != 0)) {
                for (int i = 0; i < files.length; i++) {
                    if (buildCacheFileName(userId, url).equals(files[i].getName())) {
                        return true;
                    }
                    files[i].delete();
                }
                return cached;
            }
        }
        return cached;
    }

    /**
     * Uses the text after the last slash: user 42 and url "a/b/p.png" give "wb_42_p.png". A url
     * with no slash is used whole, since lastIndexOf returns -1.
     */
    public static String buildCacheFileName(long userId, String url) {
        return "wb_" + userId + "_" + url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Builds only the path; the file need not exist.
     */
    public static File getCacheFile(long userId, String url, Context context) {
        return new File(context.getFilesDir(), buildCacheFileName(userId, url));
    }

    /**
     * Static, so it can run without a started service.
     */
    public static void refreshPurchases(Context context) {
        ApiClient.send(context, ApiRequest.create(context), new Message(context));
    }

    /**
     * Map of requests to start ids.
     */
    HashMap<Long, Integer> startIdsByRequest;

    /**
     * Billing helper attached to this service's context.
     */
    private BillingService billingService;

}
