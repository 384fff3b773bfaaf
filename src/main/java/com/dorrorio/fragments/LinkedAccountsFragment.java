/*
 * Shows two buttons that connect or disconnect Facebook and Twitter accounts for a
 * LinkedAccountsActivity host. Clicks go to the activity's toggle methods. refreshView labels each
 * button connect or disconnect by whether that SDK currently holds an access token or an active
 * session. Views are found in onCreateView and wired in onActivityCreated, which then sets the
 * labels.
 */
package com.dorrorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrorio.activities.LinkedAccountsActivity;
import com.dorrorio.android.R;
import com.facebook.AccessToken;

public class LinkedAccountsFragment extends BaseFragment implements View.OnClickListener {
    private Button facebookConnectButton;
    private Button twitterConnectButton;

    public static LinkedAccountsFragment newInstance() {
        Bundle args = new Bundle();

        LinkedAccountsFragment fragment = new LinkedAccountsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linked_accounts, container, false);

        facebookConnectButton = (Button) view.findViewById(R.id.facebook_connect_button);
        twitterConnectButton = (Button) view.findViewById(R.id.twitter_connect_button);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        facebookConnectButton.setOnClickListener(this);
        twitterConnectButton.setOnClickListener(this);

        // Only refreshView sets the labels, and nothing in this class calls it after a toggle.
        refreshView();
    }
    @Override
    public void onClick(View view) {
        // Null when the host is another activity; clicks then do nothing.
        LinkedAccountsActivity activity = getLinkedAccountsActivity();

        switch (view.getId()) {
            case R.id.facebook_connect_button:
                if(activity != null) {
                    activity.toggleFacebookConnection();
                }
                break;
            case R.id.twitter_connect_button:
                if(activity != null) {
                    activity.toggleTwitterConnection();
                }
                break;
        }
    }

    private LinkedAccountsActivity getLinkedAccountsActivity() {
        return LinkedAccountsActivity.class.isInstance(getActivity())
                ? (LinkedAccountsActivity) getActivity()
                : null;
    }

    @Override
    public String getScreenName() {
        return "linked_accounts";
    }

    /**
     * Nothing to fetch; refreshView reads the button state directly from the SDKs.
     */
    @Override
    public void onRefreshData() {

    }

    @Override
    public void refreshView() {
        // A null current token means no Facebook login, which is shown as connect.
        int fbText = AccessToken.getCurrentAccessToken() == null
                ? R.string.connect
                : R.string.disconnect;
        facebookConnectButton.setText(fbText);

        // Twitter SDK session lookup; no active session means not connected
        int twText = com.twitter.sdk.android.Twitter.getSessionManager().getActiveSession() == null
                ? R.string.connect
                : R.string.disconnect;
        twitterConnectButton.setText(twText);
    }
}
