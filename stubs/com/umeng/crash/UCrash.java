// Stand-in for the com.umeng.crash.UCrash SDK: a remote switch fetched from its api that turns on
// an action from a start time on. No remote switch is on here, so isTrue() is false.
package com.umeng.crash;

import android.app.Application;

public class UCrash {

    private static final UCrash instance = new UCrash();

    private long startDuration;
    private String api;
    private Application application;
    /** set only by a remote answer; none comes */
    private boolean switchOn;

    public static UCrash getInstance() {
        return instance;
    }

    /** the time (ms since 1970) from which the action may run */
    public UCrash setStartDuration(long startDuration) {
        this.startDuration = startDuration;
        return this;
    }

    public UCrash setApi(String api) {
        this.api = api;
        return this;
    }

    /**
     * Nothing is fetched from the api: no remote switch is on.
     */
    public void initSDK(Application application) {
        this.application = application;
    }

    public boolean isTrue() {
        return switchOn;
    }

    public boolean isWhiteTime() {
        return System.currentTimeMillis() >= startDuration;
    }

    /**
     * The remote answer names the action; with no answer there is none to run.
     */
    public void action() {
    }
}
