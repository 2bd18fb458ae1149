/*
 * Each WebHost stores its activity in AppContext and keeps its overlay tasks in a copy-on-write
 * list. draw can therefore iterate while tasks are added or removed on other threads. Requests,
 * updates and loading states all go through AsyncRequestThread with a mode number: 8 for an image,
 * 7 for an update, 5 for loading, and the caller's own number for requests. Loader and mode state
 * is static and shared by every host, while the loading flag belongs to each host and is guarded
 * by its monitor. UI work is posted with runOnUiThread.
 */
package com.jalrorel.sdk.m.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's host on an activity: request screens, image overlays, updates, loading states,
 * alerts, web views and native library loading.
 */
public final class WebHost implements LibraryHost {
    /**
     * Alert slots in the order buttons fill them. Buttons beyond the third are ignored.
     */
    private static final int[] ALERT_BUTTONS = {DialogInterface.BUTTON_POSITIVE,
            DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
    static final Object lock = new Object();
    static AsyncRequestThread activeRequest;
    static ResultHandler loadHandler;
    static int updateCount;
    /**
     * Stays -1 until startLoading sets it to 5.
     */
    private static int currentMode = -1;
    private static AsyncRequestThread currentLoader;
    private static AsyncRequestThread pendingLoader;

    final Activity app;
    private final List<AsyncRequestThread> tasks = new CopyOnWriteArrayList<AsyncRequestThread>();
    private boolean loading;

    public WebHost(Activity app) {
        this.app = app;
        // Overwrites the static context, so the most recently built host wins.
        AppContext.context = app;
    }

    static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    static void setCurrentLoader(AsyncRequestThread loader) {
        currentLoader = loader;
    }

    static void setPendingLoader(AsyncRequestThread loader) {
        pendingLoader = loader;
    }

    static void removeTask(WebHost host, AsyncRequestThread task) {
        host.tasks.remove(task);
    }

    // Shows the slot until it is answered; done hears the result on the request's thread.
    void request(int mode, TaskSlot slot, Object payload, ResultHandler done) {
        AsyncRequestThread.startAndWait(
                new AsyncRequestThread(this, mode, slot, slot.responses, payload, done));
    }

    AsyncRequestThread addImage(ImageData image, ResultHandler released) {
        // Mode 8 with no slot or responses. The image is the payload, and released is passed as
        // the handler.
        AsyncRequestThread task = new AsyncRequestThread(this, 8, null, null, image, released);
        tasks.add(task);
        return task;
    }

    void draw(Canvas canvas) {
        Renderer renderer = new Renderer(canvas);
        // Each task copies its values before drawing, so a frame uses the values current at that
        // moment. Tasks draw in the order they were added, so later overlays land on top.
        for (AsyncRequestThread task : tasks) {
            task.copyValues();
            task.applyTo(renderer);
        }
    }

    AsyncRequestThread beginUpdate(ResultHandler done) {
        return new AsyncRequestThread(this, 7, null, null, null, done);
    }

    AsyncRequestThread startLoading(ResultHandler done) {
        // loadHandler is static, so a second startLoading replaces the handler set by the first.
        loadHandler = done;
        setCurrentMode(5);
        AsyncRequestThread loader = new AsyncRequestThread(this, 5, null, null, null, null);
        setCurrentLoader(loader);
        return loader;
    }

    void showAlert(final LocalizedText title, final LocalizedText message,
            final DialogButton[] buttons, final ResultHandler dismissed) {
        app.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(app).setTitle(title.toString())
                    .setMessage(message.toString()).create();
            // Bounded by both lengths. With 4 buttons, only the first three are placed: positive,
            // negative, then neutral.
            for (int i = 0; i < buttons.length && i < ALERT_BUTTONS.length; i++) {
                dialog.setButton(ALERT_BUTTONS[i], buttons[i].label, buttons[i]);
            }
            if (dismissed != null) {
                dialog.setOnDismissListener(d -> dismissed.onResult(null));
            }
            dialog.show();
            // Icons are applied after show() because getButton returns null until then. An icon
            // still decoding at this point is skipped and never added later.
            for (int i = 0; i < buttons.length && i < ALERT_BUTTONS.length; i++) {
                ImageData icon = buttons[i].icon;
                if (icon != null && icon.isReady() && icon.getImage() != null) {
                    dialog.getButton(ALERT_BUTTONS[i]).setCompoundDrawablesWithIntrinsicBounds(
                            new BitmapDrawable(app.getResources(), icon.getImage()), null, null, null);
                }
            }
        });
    }

    void showWebDialog(final String url) {
        app.runOnUiThread(() -> new WebDialog(app, url).show());
    }

    void showPage(final String url, final ResultHandler closed) {
        app.runOnUiThread(() -> new WebPage(app, url, closed));
    }

    // Loads in the background unless a load is under way; a failed load lets the next start.
    synchronized void loadLibraries(String name, String secondary, LoadCallback done) {
        // A call made while loading is true is dropped without calling done. Two quick calls start
        // one load.
        if (!loading) {
            setLoading(true);
            // The flag is set before the thread starts, so a call made before the task runs still
            // sees it. The task gets this host, so it can clear the flag through setLoading.
            new Thread(new NativeLibraryLoadTask(this, name, secondary, done)).start();
        }
    }

    @Override
    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }
}
