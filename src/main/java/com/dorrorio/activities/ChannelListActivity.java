/*
 * Lets the user choose channels for one stack and saves the choice to the server. onCreate reads
 * the stack and user ids from the intent, shows an empty channel list and asks FeedManager to load
 * that stack's channels. The matching ChannelListEvent, received while the activity is resumed,
 * fills the adapter on the UI thread. The toolbar's save action reads the followed channel ids
 * from the adapter and, if there are any, sends them in a StackChannelsRequest answered by
 * StackChannelsCallback.
 */
package com.dorrorio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorio.adapters.ChannelAdapter;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.event.ChannelListEvent;
import com.dorrorio.request.StackChannelsRequest;
import com.dorrorio.utils.ApplicationData;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

/**
 * Picks up to three channels for one of your stacks from the channels recommended for it, and
 * saves them.
 */
public class ChannelListActivity extends BaseActivity {
    private static final String EXTRA_STACK_ID = "EXTRA_STACK_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    /**
     * Item id of the save action, matched in onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 1;

    long stackId;
    long userId;
    ChannelAdapter adapter;

    public static void start(Activity activity, long stackId, long userId) {
        Intent intent = new Intent(activity, ChannelListActivity.class);
        intent.putExtra(EXTRA_STACK_ID, stackId);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give 0 for both ids.
        stackId = getIntent().getLongExtra(EXTRA_STACK_ID, 0L);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0L);
        ListView listView = new ListView(this);
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.main_content_layout)).addView(listView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FeedManager gets the user id as a string and the stack id as a long; the result comes
        // back on the bus as a ChannelListEvent.
        FeedManager.getInstance().loadChannels(Long.toString(userId), stackId);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.channel_list_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getBus().register(this);
    }

    @Override
    protected void onPause() {
        ApplicationData.getBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onChannelListEvent(final ChannelListEvent event) {
        // Events for another stack, or with no channel list, are ignored.
        if (event.getStackId() == stackId && event.getChannelList() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each matching event replaces the adapter's channels and passes a new empty
                    // Integer list as the second argument.
                    adapter.setChannels(event.getChannelList(), Lists.<Integer>newArrayList());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.channel_list_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            // With nothing followed, the save is refused with a hint toast and no request is sent.
            if (adapter.getFollowedChannelIds().isEmpty()) {
                Toast.makeText(this, R.string.channel_list_pick, Toast.LENGTH_SHORT).show();
            } else {
                ApiClient.getInstance().execute(new StackChannelsRequest(Long.toString(userId),
                                Long.toString(stackId), adapter.getFollowedChannelIds()),
                        new StackChannelsCallback(this, ResponseEmpty.class));
            }
            // The save item is consumed here whichever branch ran; any other item, such as the up
            // arrow, goes to BaseActivity.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
