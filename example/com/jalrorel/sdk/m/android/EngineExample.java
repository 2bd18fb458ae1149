/*
 * Drives WebHost through every kind of request on a Robolectric activity, using WebHostTest
 * helpers to find the shown dialog and its views. One shared ResultHandler turns every result into
 * a string on a queue. Each request is answered by acting on a view, then the main looper is idled
 * and the queue polled, so results print in request order. The order is: list, choices, form,
 * info, image, update, loading, web dialog, page, then two library loads. Static state such as
 * WebHost.updateCount and LoaderState.loaded is read directly.
 */
package com.jalrorel.sdk.m.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the engine's part on an activity: request screens tapped as a person would, an image
 * overlay, an update, a loading state, a web dialog, a page and a native library load. Inputs:
 * -Dimage (default: a red PNG written here), -Durl (default http://localhost/), -Dlib.dir (default:
 * the JDK's lib folder) and -Dlib.names (default prefs,j2gss).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    /**
     * OK has type 1 and CANCEL has type 3, the type that ResponseData marks as cancel. Both have
     * position 0, as buttons do.
     */
    private static final ResponseData OK = new ResponseData("OK", 1, 0);
    private static final ResponseData CANCEL = new ResponseData("Cancel", 3, 0);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebHost host = new WebHost(activity);
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    /**
     * A boolean[] result is printed element by element, for example [true, false, true]. Anything
     * else goes through String.valueOf, so a null result prints as "null".
     */
    private final ResultHandler done = result -> heard.add(result instanceof boolean[]
            ? Arrays.toString((boolean[]) result) : String.valueOf(result));

    private TextView find(TaskSlot slot, String text) throws InterruptedException {
        return WebHostTest.find(WebHostTest.showing(activity, slot).getWindow().getDecorView(), text);
    }

    private void print(String what) throws InterruptedException {
        // Idling the main looper first runs any work posted to the UI thread, including callbacks
        // queued by runOnUiThread. Only then does the poll wait, up to 5 s, printing "null" if
        // nothing arrived.
        shadowOf(getMainLooper()).idle();
        System.out.println(what + ": " + heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void run() throws Exception {
        // The two entries become buttons carrying positions 1 and 2, followed by the Cancel
        // button.
        TaskSlot list = new TaskSlot("Level", new String[] {"Easy", "Hard"}, CANCEL);
        host.request(1, list, null, done);
        find(list, "Hard").performClick();
        print("list pick (0-based)");
        WebHostTest.closed(activity, list);

        // multiple is true, so Sound and Hints both stay checked. With false, checking Hints would
        // uncheck Sound.
        FlagSet extras = new FlagSet("Extras", new String[] {"Sound", "Music", "Hints"}, true);
        FieldCollection choices = new FieldCollection("Options", new Item[] {extras}, OK, CANCEL);
        host.request(2, choices, extras, done);
        find(choices, "Sound").performClick();
        find(choices, "Hints").performClick();
        find(choices, "OK").performClick();
        print("choices");
        WebHostTest.closed(activity, choices);

        // The validator refuses fewer than 3 characters with a message. "Al" (2) is refused and
        // "Alice" (5) is accepted. A null allowedChars is passed.
        InputField[] name = {new InputField("Name", null, v -> v.length() < 3 ? "3 letters at least" : null)};
        FieldCollection form = new FieldCollection("Player", new Item[] {new TextItem("Name")}, OK, CANCEL);
        host.request(3, form, name, done);
        find(form, "Name").setText("Al");
        find(form, "OK").performClick();
        // The first OK, with "Al" in the field, should raise an alert carrying the validator's
        // message. The latest alert dialog is read for it.
        System.out.println("alert: " + shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        find(form, "Name").setText("Alice");
        find(form, "OK").performClick();
        // The form's result is discarded here. The accepted text is read from name[0].value
        // instead.
        heard.poll(5, TimeUnit.SECONDS);
        WebHostTest.closed(activity, form);
        System.out.println("form value: " + name[0].value);

        // No entries, so the dialog shows only the OK button. The string is passed as the payload.
        TaskSlot info = new TaskSlot("Info", null, OK);
        host.request(6, info, "info read", done);
        find(info, "OK").performClick();
        print("info");
        WebHostTest.closed(activity, info);

        String path = System.getProperty("image");
        // With no -Dimage, a 4x4 opaque red PNG is written to a temporary file.
        if (path == null) {
            File file = File.createTempFile("image", ".png");
            Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.getPath();
        }
        ImageData image = new ImageData(path);
        AsyncRequestThread overlay = host.addImage(image, done);
        // Polls the decoding thread every 10 ms, giving up after 500 tries (about 5 s), then
        // continues whether or not the image is ready.
        for (int i = 0; i < 500 && !image.isReady(); i++) {
            Thread.sleep(10);
        }
        // Each frame is a fresh 50x50 bitmap. The overlay moves to x=10, then x=30, at y=20 with
        // alpha 255. The pixel sampled is the overlay's top-left corner, so the 4x4 image drawn
        // there covers it.
        for (int x : new int[] {10, 30}) {
            Bitmap frame = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            overlay.setValues(x, 20, 255);
            host.draw(new Canvas(frame));
            System.out.println("image at " + x + ",20: pixel " + Integer.toHexString(frame.getPixel(x, 20)));
        }
        // Releasing the overlay should make its handler report, and print waits for that result.
        overlay.release();
        print("image released");

        AsyncRequestThread update = host.beginUpdate(done);
        // updateCount is read once while the update is held and again after release, so the two
        // printed values show the change.
        System.out.println("updateCount: " + WebHost.updateCount);
        update.release();
        print("update released, updateCount " + WebHost.updateCount);
        // startLoading installs done as the static loadHandler. The loader is released at once.
        host.startLoading(done).release();
        print("loading released");

        String url = System.getProperty("url", "http://localhost/");
        host.showWebDialog(url);
        // showWebDialog only posts work to the UI thread, so the looper must be idled before the
        // latest dialog exists.
        shadowOf(getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // setContentView puts the CloseableWebView as the first child of android.R.id.content,
        // which is where it is taken from.
        CloseableWebView web = (CloseableWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Calls the client's URL hook directly with this URL, as if the page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "s3e://close");
        System.out.println("web dialog after s3e://close, showing: " + dialog.isShowing());

        host.showPage(url, done);
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page's view is taken as the last child added to the activity's content view.
        PopupWebView page = (PopupWebView) content.getChildAt(content.getChildCount() - 1);
        // Two history entries, so the first Back can step back and the second finds nothing behind
        // it.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(url + "next");
        for (int i = 0; i < 2; i++) {
            page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        System.out.println("page stepped back " + shadowOf(page).getGoBackInvocations() + " time(s)");
        print("page closed (true: by itself, false: by Back)");

        // NativeLoader.prepare reads nativeLibraryDir, so pointing it at -Dlib.dir (by default the
        // JDK's lib folder) decides where the library files are looked for.
        activity.getApplicationInfo().nativeLibraryDir = System.getProperty("lib.dir",
                System.getProperty("java.home") + "/lib");
        String[] libs = System.getProperty("lib.names", "prefs,j2gss").split(",");
        // The callback ignores its argument and queues the current static LoaderState.loaded
        // instead.
        LoadCallback loaded = result -> heard.add(LoaderState.loaded);
        // The second name should not exist, so this load ought to fail. The print waits for the
        // callback before the next load is attempted.
        host.loadLibraries(libs[0], "no-such-library", loaded);
        print("load of a missing library, loaded");
        // loadLibraries drops a call made while a load is under way, so this one starts only if
        // the failed load above cleared the loading flag.
        host.loadLibraries(libs[0], libs[1], loaded);
        print("load of " + Arrays.toString(libs) + ", loaded");
    }
}
