/*
 * Shows the send button only while the tab at index 1 is current. tabId is ignored and the index
 * is read from tabHost, so the order of the tabs decides which one owns the button.
 */
package com.renvifen.generic;

import android.view.View;
import android.widget.TabHost;

/**
 * The send button belongs to the address-book tab only.
 */
final class InviteTabChangeListener implements TabHost.OnTabChangeListener {
    private final InviteFriendsActivity activity;

    InviteTabChangeListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.sendButton.setVisibility(activity.tabHost.getCurrentTab() == 1 ? View.VISIBLE : View.GONE);
    }
}
