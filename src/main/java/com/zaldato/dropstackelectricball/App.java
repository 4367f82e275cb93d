/*
 * Initializes the ads library when the application process starts, passing a name string resource.
 */
package com.zaldato.dropstackelectricball;

import android.app.Application;

import unnamed.AdsInitializer;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AdsInitializer(this, getString(R.string.godev_name));
    }
}
