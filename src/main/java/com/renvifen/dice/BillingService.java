/*
 * Acts as the in-app billing helper: it binds to the Market billing service, queues billing
 * requests until the connection is up, and handles the intents the Market sends back. Actions
 * arrive through onStart. Purchase-state changes are parsed, forwarded to APIService with the
 * signed data and signature, and their notification ids are confirmed. Response codes are matched
 * to requests in requestsById. The queue, the request map and the connection are static, so every
 * instance shares them, and onServiceConnected drains the queue and then stops the service.
 */
package com.renvifen.dice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.a.b;
import com.renvifen.common.PurchaseRecord;
import com.renvifen.common.ReceiptParser;
import com.renvifen.dice.api.APIService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService
  extends Service
  implements ServiceConnection
{
  public static ArrayList<Product> products = new ArrayList();
  public static String bonusRollsDescription = "Your 4th chance at a high score!";
  public static String bonusRollsTitle = "Purchase Bonus Rolls";
  /**
   * Set when the connection is made and cleared on disconnect; being static, every instance sees
   * the same connection.
   */
  static com.android.vending.a.a_2 marketService;
  /**
   * Requests waiting for a connection; onServiceConnected takes them from the head in FIFO order.
   */
  static LinkedList<BillingRequest> pendingRequests = new LinkedList();
  /**
   * Lets a RESPONSE_CODE intent find the request it answers; each entry is removed when a response
   * with its id arrives.
   */
  static HashMap<Long, BillingRequest> requestsById = new HashMap();
  /**
   * Returns true only if bindService accepted the bind; onServiceConnected is called later. A
   * refused bind or a SecurityException is logged and reported as false.
   */
  final boolean bindMarketService()
  {
    try
    {
      Log.i("com.renvifen.dice.BillingService", "binding to Market billing service");
      if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE)) {
        return true;
      }
      Log.e("com.renvifen.dice.BillingService", "Could not bind to service.");
    }
    catch (SecurityException e)
    {
      Log.e("com.renvifen.dice.BillingService", "Security exception: " + e);
    }
    return false;
  }
  
  private boolean confirmNotifications(int startId, String[] notificationIds)
  {
    return new ConfirmNotifications(this, startId, notificationIds).execute();
  }
  
  private void processPurchaseState(int startId, String signedData, String signature)
  {
    // A null parse result ends the call with nothing forwarded or confirmed.
    ArrayList purchases = ReceiptParser.parse(signedData);
    if (purchases != null)
    {
      Intent intent = new Intent("com.renvifen.dice.BillingStateEvent");
      intent.setClass(this, APIService.class);
      intent.putExtra("com.renvifen.dice.BillingReceiptJSON", signedData);
      intent.putExtra("com.renvifen.dice.BillingReceiptSignature", signature);
      // The raw signed data and signature are passed on unchanged, so the receipt can be sent
      // upstream as received.
      startService(intent);
      // Purchases with a null notification id are skipped; for example, three purchases where one
      // id is null confirm two ids in one call.
      ArrayList notificationIds = new ArrayList();
      Iterator iterator = purchases.iterator();
      while (iterator.hasNext())
      {
        PurchaseRecord purchase = (PurchaseRecord)iterator.next();
        if (purchase.notificationId != null) {
          notificationIds.add(purchase.notificationId);
        }
      }
      if (!notificationIds.isEmpty()) {
        confirmNotifications(startId, (String[])notificationIds.toArray(new String[notificationIds.size()]));
      }
    }
  }
  
  public final boolean verifyPurchase(String purchaseData, String signature)
  {
    return new VerifyPurchase(this, purchaseData, signature).execute();
  }
  
  /**
   * Exposes attachBaseContext so an instance created with new, outside the system, can use a
   * host's context, as APIService does.
   */
  public final void setBaseContext(Context context)
  {
    attachBaseContext(context);
  }
  
  public final boolean isBillingSupported()
  {
    return new BillingSupportCheck(this).execute();
  }
  
  /**
   * Returns null, so clients cannot bind; the service is driven only by start intents.
   */
  public IBinder onBind(Intent intent)
  {
    return null;
  }
  
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    marketService = b.a(binder);
    // Stays -1 until a request is removed, so stopSelf is skipped when nothing ran.
    int lastStartId = -1;
    for (;;)
    {
      BillingRequest request = (BillingRequest)pendingRequests.peek();
      if (request == null)
      {
        if (lastStartId >= 0)
        {
          Log.i("com.renvifen.dice.BillingService", "stopping service, startId: " + lastStartId);
          stopSelf(lastStartId);
        }
        return;
      }
      // A request is removed only after canRun returns true. When it returns false, that request
      // stays at the head and a rebind is attempted, leaving the rest for the next connection.
      if (request.canRun())
      {
        pendingRequests.remove();
        // Keeps the largest start id among removed requests: with start ids 3 and 5 both removed,
        // stopSelf(5) runs. stopSelf(id) stops the service only if no later start has arrived.
        if (lastStartId < request.getStartId()) {
          lastStartId = request.getStartId();
        }
      }
      else
      {
        bindMarketService();
        return;
      }
    }
  }
  
  public void onServiceDisconnected(ComponentName name)
  {
    Log.w("com.renvifen.dice.BillingService", "Billing service disconnected");
    marketService = null;
  }
  
  public void onStart(Intent intent, int startId)
  {
    // A null intent is ignored.
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    Log.i("com.renvifen.dice.BillingService", "handleCommand() action: " + action);
    if ("com.renvifen.dice.CONFIRM_NOTIFICATION".equals(action))
    {
      confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
    }
    else if ("GET_PURCHASE_INFORMATION".equals(action))
    {
      // A single id is wrapped in an array of one.
      String[] notificationIds = new String[1];
      notificationIds[0] = intent.getStringExtra("notification_id");
      new GetPurchaseInformation(this, startId, notificationIds).execute();
    }
    else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
    {
      processPurchaseState(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
    }
    else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
    {
      // A missing request id gives -1, and a missing response code falls back to RESULT_ERROR's
      // ordinal.
      long requestId = intent.getLongExtra("request_id", -1L);
      ResponseCode responseCode = ResponseCode.fromCode(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
      BillingRequest request = (BillingRequest)requestsById.get(Long.valueOf(requestId));
      if (request != null)
      {
        String message = request.getClass().getSimpleName() + ": " + responseCode;
        request.onResponseReceived();
      }
      // The id is removed whether or not a request was found.
      requestsById.remove(Long.valueOf(requestId));
    }
  }
  
  /**
   * unbindService throws IllegalArgumentException when this service isn't bound, so the exception
   * is swallowed and unbinding twice does nothing.
   */
  public final void unbindMarketService()
  {
    try
    {
      unbindService(this);
      return;
    }
    catch (IllegalArgumentException e) {}
  }
}
