package com.crashlytics.tasks;

import java.io.File;
import java.io.IOException;

/**
 * A marker file named by markerName under the directory from fileStore.a(); its existence is
 * the only state.
 */
class CrashlyticsFileMarker {
    private final c.a.a.a.a.f.a_2 fileStore;
    private final String markerName;

    public CrashlyticsFileMarker(String markerName, c.a.a.a.a.f.a_2 fileStore) {
        this.markerName = markerName;
        this.fileStore = fileStore;
    }

    /**
     * False both when the file already exists and when creation throws IOException.
     */
    public boolean create() {
        boolean created = false;
        try {
            created = getMarkerFile().createNewFile();
        } catch (IOException e) {
            c.a.a.a.f_2.i().e("CrashlyticsCore", "Error creating marker: " + this.markerName, e);
        }
        return created;
    }

    public boolean isPresent() {
        return getMarkerFile().exists();
    }

    public boolean remove() {
        return getMarkerFile().delete();
    }

    private File getMarkerFile() {
        return new File(this.fileStore.a(), this.markerName);
    }
}
