package com.dorrorio.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.AvatarImageManager;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.EventBatcher;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.clips.LocationTracker;
import com.dorrorio.clips.ReactionFileManager;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.clips.S3Uploader;
import com.dorrorio.clips.SoundPlayer;
import com.dorrorio.clips.ThumbnailLoader;
import com.dorrorio.clips.UploadNotifier;
import com.dorrorio.config.DisplayConfig;
import com.dorrorio.gcm.GcmRegistrationIntentService;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.GcmPref;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.talralio.sdk.TalralioSdk;

/**
 * The Application. Sets up every process-wide singleton before any screen starts, and holds the
 * app context and the event bus.
 */
public class ApplicationData extends Application {

    private static Context appContext;
    /**
     * Posts come from the main thread and from upload threads (ClipDatabase.saveCreatedClip), so
     * the bus does not enforce a thread.
     */
    private static Bus bus;

    public static Context getAppContext() {
        return appContext;
    }

    public static Bus getBus() {
        return bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        bus = new Bus(ThreadEnforcer.ANY);

        // The prefs read the app context, so they come right after it.
        InstallationPref.init(this);
        UserPref.init(this);
        GcmPref.init(this);

        // ApiClient and S3Uploader bind their Handlers to this (main) thread's looper.
        ApiClient.init(this);
        S3Uploader.initialize();

        Analytics.init(this);
        LocationTracker.init(this);
        ClipDatabase.initialize(this);
        UploadNotifier.init(this);
        SoundPlayer.initialize(this);
        ThumbnailLoader.init(this);
        ReactionFileManager.init(this);
        ReactionStore.init();
        AvatarImageManager.init();
        FeedManager.init();
        HomeFeedStore.init();
        EventBatcher.init();
        DisplayConfig.init(this);
        PlaybackManager.init();
        TalralioSdk.init(this);

        // Push registration runs until the server has the token; GcmPref remembers that it has.
        // The token is sent signed, so a new install registers once InstallCallback has its auth.
        if (!GcmPref.get().isTokenSentToServer() && InstallationPref.get().hasInstallation()
                && AppUtils.isGooglePlayServicesAvailable(this)) {
            startService(new Intent(this, GcmRegistrationIntentService.class));
        }

        // Clips left pending by an earlier run are uploaded once start-up has finished.
        new Handler().post(new ApplicationDataTask(this));
    }
}
