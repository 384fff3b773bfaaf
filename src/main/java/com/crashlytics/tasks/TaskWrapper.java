/*
 * Calls the wrapped Callable and returns its result. Any Exception is passed, with the tag
 * "CrashlyticsCore", to c.a.a.a.f_2.i().e, and null is returned instead.
 */
package com.crashlytics.tasks;

import java.util.concurrent.Callable;

class TaskWrapper implements Callable{
    final v owner;
    final Callable task;

    TaskWrapper(v owner, Callable task){
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object call(){
        try {
            return this.task.call();
        } catch (Exception ex) {
            c.a.a.a.f_2.i().e("CrashlyticsCore", "Failed to execute task.", ex);
            return null;
        }
    }
}
