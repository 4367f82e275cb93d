/*
 * Runs the app by hand and prints what happens, without asserting. run splits the calls property
 * into words: each method name is followed by its argument when the matched method takes one. Each
 * method is invoked by reflection, then the looper runs for 1.5 s of real time. After that, print
 * reports the visible banner containers, the showing dialog, queued activity starts and new Unity
 * messages. unitySeen carries over between prints, so each Unity message is printed once.
 */
package com.zaldato.dropstackelectricball;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The start (left out of the normal test run): serves the app data, has Robolectric create App
 * and UnityPlayerActivity, waits for the app data, then calls the activity's public methods named
 * in the property "calls" in order, each with its optional argument, as Unity does, and prints
 * what the screen shows and what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Index into the UnityPlayer log; every message before it has already been looked at.
     */
    private int unitySeen;

    @Test
    public void run() throws Exception {
        Host.serve();
        UnityPlayerActivity activity = Host.start().get();
        Host.awaitAppData(activity);
        System.out.println("Started; the app data has arrived.");
        print(activity);
        // An unset property gives one empty word, which is skipped, so nothing is called. For
        // example, -Dcalls="showBannersADTop 2 showInterstitialsAD" calls showBannersADTop("2")
        // and then showInterstitialsAD().
        String[] words = System.getProperty("calls", "").trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            String name = words[i];
            if (name.isEmpty()) continue;
            Method method = null;
            // The loop does not stop at a match, so the last public method with that name and at
            // most one parameter is used; overloads with more parameters are never picked.
            for (Method m : UnityPlayerActivity.class.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() <= 1) method = m;
            }
            if (method == null) throw new IllegalArgumentException("UnityPlayerActivity has no method " + name);
            // The next word is taken as the argument only when the method takes one and a word
            // remains; arguments are always passed as strings.
            String argument = method.getParameterCount() == 1 && i + 1 < words.length ? words[++i] : null;
            System.out.println("> " + name + (argument == null ? "" : " " + argument));
            if (argument == null) method.invoke(activity);
            else method.invoke(activity, argument);
            Host.idle(1500);
            print(activity);
        }
        Host.stopServer();
    }

    private void print(UnityPlayerActivity activity) {
        container(activity, "bottom", R.id.rel_banner_bottom);
        container(activity, "top", R.id.rel_banner_top);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog prints its title, if any, and its message; any other showing dialog is
        // reported as the house ad, with whether it has an image view.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            System.out.println("  dialog: " + (shadow.getTitle() == null ? "" : shadow.getTitle() + " | ") + shadow.getMessage());
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: house ad, image " + (dialog.findViewById(R.id.image) == null ? "missing" : "shown"));
        }
        // Drains every queued start, so each is printed once; an intent with no component is shown
        // by its data URI.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getData()));
        }
        List<String> unity = Host.logs(UnityPlayer.TAG);
        for (; unitySeen < unity.size(); unitySeen++) {
            // Only messages that start with "JavaReceiver." are printed as received by Unity.
            if (unity.get(unitySeen).startsWith("JavaReceiver.")) System.out.println("  Unity received: " + unity.get(unitySeen));
        }
    }

    private static void container(UnityPlayerActivity activity, String name, int id) {
        ViewGroup container = activity.findViewById(id);
        // Hidden containers are skipped entirely.
        if (container.getVisibility() != View.VISIBLE) return;
        System.out.println("  " + name + " banner container visible, holding " + container.getChildCount() + " view(s)");
        for (int i = 0; i < container.getChildCount(); i++) System.out.println("    " + container.getChildAt(i));
    }
}
