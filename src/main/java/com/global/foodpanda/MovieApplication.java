/*
 * Application that stores itself in a static field on create and initialises SpUtils, UserManager
 * and NetUtils with itself. It also serves as an app-wide observer hub: screens register with
 * addObserver, unregister with deleteObserver, and notifyObservers passes one argument to each of
 * them.
 */
package com.global.foodpanda;

import android.app.Application;
import android.content.Context;

import app.net.NetUtils;
import app.util.SpUtils;
import app.util.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class MovieApplication extends Application {

    public static MovieApplication instance;

    public List<Observer> observers = new ArrayList<>();

    public static MovieApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs.
        instance = this;
        SpUtils.getInstance().init(this);
        UserManager.getInstance().init(this);
        NetUtils.getInstance().initOaid(this);
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Observers are told on the calling thread, in the order they were added.
     */
    public void notifyObservers(Object arg) {
        // Iterating over a copy lets an observer add or remove observers inside update without a
        // ConcurrentModificationException; the Observable passed is always null.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(null, arg);
        }
    }
}
