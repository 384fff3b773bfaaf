package com.crashlytics.tasks;

import java.io.File;
import java.io.IOException;

/**
 * A marker file named by markerName under the directory from b.a(); its existence is the only
 * state.
 */
class y {
    private final c.a.a.a.a.f.a_2 b;
    private final String a;

    public y(String markerName, c.a.a.a.a.f.a_2 directory) {
        this.a = markerName;
        this.b = directory;
    }

    /**
     * False both when the file already exists and when creation throws IOException.
     */
    public boolean a() {
        boolean cond = false;
        try {
            cond = d().createNewFile();
        } catch (IOException e) {
            c.a.a.a.f_2.i().e("CrashlyticsCore", "Error creating marker: " + this.a, e);
        }
        return cond;
    }

    public boolean b() {
        return d().exists();
    }

    public boolean c() {
        return d().delete();
    }

    private File d() {
        return new File(this.b.a(), this.a);
    }
}
