package com.renvifen.generic;

import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the invites: the rolls received and the new count are shown and
 * broadcast; sent as SMS, the SMS app opens with the server's text (which keeps the contacts as
 * invited), else the server sent them and they are kept here. A refusal is shown.
 */
final class InviteRequestCallback implements ApiCallback {
    private final InviteBonusRollsActivity activity;

    InviteRequestCallback(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        activity.hideLoading();
        if (!response.isSuccess()) {
            Toast.makeText(activity, "The invites could not be sent: " + response.getError(), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject answer = response.getJsonObject();
            if (activity.sendAsSms) {
                activity.sendSms(answer.getString("Message"));
            } else {
                for (Contact contact : activity.selectedContacts) {
                    activity.contactStore.addContact(contact);
                }
            }
            activity.showRollsReceived(answer.getInt("RollsReceived"), answer.getInt("BonusRolls"));
        } catch (JSONException e) {
            Toast.makeText(activity, "The invites could not be sent: invalid answer", Toast.LENGTH_LONG).show();
        }
    }
}
