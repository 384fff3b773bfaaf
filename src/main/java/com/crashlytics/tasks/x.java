package com.crashlytics.tasks;

import java.util.concurrent.Callable;

/**
 * Wraps a Callable so any Exception it throws is reported and turned into a null result.
 */
class x implements Callable{
    final v b;
    final Callable a;

    x(v owner, Callable task){
        this.b = owner;
        this.a = task;
    }

    @Override
    public Object call(){
        try {
            return this.a.call();
        } catch (Exception ex) {
            c.a.a.a.f_2.i().e("CrashlyticsCore", "Failed to execute task.", ex);
            // Callers cannot tell a failed task from one that returned null.
            return null;
        }
    }
}
