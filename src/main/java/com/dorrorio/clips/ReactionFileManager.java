/*
 * Keeps a "reactions" directory under the app's internal files directory, created when init builds
 * the singleton, and hands out new unique .png file paths in it. getInstance throws until init has
 * run.
 */
package com.dorrorio.clips;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class ReactionFileManager {

    // Singleton.
    private static ReactionFileManager instance;

    // Private members.
    private Context context;
    private File reactionsDir;

    // Construction.
    private ReactionFileManager(Context context) {
        this.context = context;
        this.reactionsDir = new File(this.context.getFilesDir(), "reactions");

        // init throws if the folder is missing and cannot be created.
        if (!reactionsDir.exists() && !this.reactionsDir.mkdirs()) {
            throw new RuntimeException("Cannot create reactions folder");
        }
    }

    public static void init(Context context) {
        instance = new ReactionFileManager(context);
    }

    public static ReactionFileManager getInstance() {
        if (instance == null)
            throw new IllegalStateException();

        return instance;
    }

    public File newReactionFile() {
        // Only a path is built; no file is created. The random UUID name keeps paths from
        // colliding.
        return new File(reactionsDir, UUID.randomUUID().toString() + ".png");
    }
}
