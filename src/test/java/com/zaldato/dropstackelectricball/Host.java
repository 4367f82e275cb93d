/*
 * Drives the app under Robolectric for the tests and the start. serve writes a patched copy of the
 * app data and serves it from a local server. start builds the activity while that server holds
 * every answer, and awaitAppData then steps the main looper until the answers have arrived. The
 * server lives in one static field: serve stops any earlier one before binding, and stopServer
 * also lets go of any answer still held. The looper helpers count real time, because the server
 * answers from its own thread while the looper only moves when stepped here.
 */
package com.zaldato.dropstackelectricball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appdata.AppDataServer;

/** The hosts' part, for the tests and the start: the app-data server, Picasso and the activity. */
public final class Host {

    /**
     * The one running server, or null; serve, start and stopServer all go through this field.
     */
    private static AppDataServer server;

    /** Serves a copy of stubs/appdata with the app data's values under the given names changed. */
    public static void serve(Object... changes) throws Exception {
        // Stopped first, because the new server binds the same fixed port.
        stopServer();
        Path folder = Files.createTempDirectory("appdata");
        for (String name : new String[] {"app-data.json", "house-ad.png"}) {
            Files.copy(Paths.get("stubs/appdata", name), folder.resolve(name));
        }
        Path json = folder.resolve("app-data.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(json), StandardCharsets.UTF_8));
        // changes is read as name, value pairs, so serve("a", 7, "b", list) sets a to 7 and b to
        // list; an odd count throws ArrayIndexOutOfBoundsException on the last name, and a name
        // that is not a String throws ClassCastException.
        for (int i = 0; i < changes.length; i += 2) {
            data.put((String) changes[i], changes[i + 1]);
        }
        Files.write(json, data.toString().getBytes(StandardCharsets.UTF_8));
        // Serving starts at once, so every later request reads the patched file.
        server = new AppDataServer(folder.toFile());
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Creates Picasso's provider, as Android does, then UnityPlayerActivity. The app data is held
     * back until the activity is created, so its first AdManager always starts from the stored
     * settings alone.
     */
    public static ActivityController<UnityPlayerActivity> start() throws Exception {
        // The field is private, so reflection is needed to empty it; setupContentProvider then
        // lets PicassoProvider run as it would at app start.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null); // the last test's Picasso, bound to that test's application
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The hold is set before setup, and release sits in finally, so an exception in setup
        // cannot leave the server's handler waiting on its latch.
        if (server != null) server.hold();
        try {
            return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        } finally {
            if (server != null) server.release();
        }
    }

    /**
     * Runs the main looper until the activity has made its AdManager from the app data, then a
     * little longer, so the new AdManager's first loads answer.
     */
    public static void awaitAppData(UnityPlayerActivity activity) throws Exception {
        // adManager is private. Its value read right after start is the one made from the stored
        // settings, and the loop waits until the field holds a different object, compared by
        // identity.
        Field adManager = UnityPlayerActivity.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        Object first = adManager.get(activity);
        loop(() -> {
            try {
                return adManager.get(activity) != first;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        idle(300);
    }

    /** Runs the main looper until done, for at most thirty seconds. */
    public static void loop(BooleanSupplier done) {
        // The limit is wall-clock time, not looper time, because the answers come from the
        // server's thread.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(50);
        }
    }

    /** Runs the main looper for about millis of real time. */
    public static void idle(long millis) {
        // Each pass moves the looper clock 50 ms and sleeps 10 ms of real time so other threads
        // can answer. The do-while runs at least one pass, even for idle(0); idle(300) makes at
        // most about thirty passes, so looper time runs well ahead of real time.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every message logged so far in the test, including earlier ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Whether a message logged under tag contains text. */
    public static boolean logged(String tag, String text) {
        // A partial match is enough, since contains is used.
        for (String message : logs(tag)) if (message.contains(text)) return true;
        return false;
    }
}
