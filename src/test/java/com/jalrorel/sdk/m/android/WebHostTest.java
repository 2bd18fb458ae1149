/*
 * Robolectric tests for WebHost's dialogs for list picks, single and multiple choices and text
 * forms. They also cover overlay images drawn on a canvas, update and loading handles, web dialogs
 * and pages, and native library loading. Every answer reaches one ResultHandler that queues it, so
 * tests poll with a timeout. The helpers idle the main looper between short sleeps because dialogs
 * show and close through work posted to it. The nested tests check that a dialog which closes
 * brings back the one under it, and that the next request waits for this.
 */
package com.jalrorel.sdk.m.android;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebHostTest {
    /**
     * Buttons for the dialogs under test; the tests find them by their label text.
     */
    private static final ResponseData OK = new ResponseData("OK", 1, 0);
    private static final ResponseData CANCEL = new ResponseData("Cancel", 3, 0);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebHost host = new WebHost(activity);
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    /**
     * null is queued as the text "null" because LinkedBlockingQueue refuses null elements, and a
     * null poll already means a timeout.
     */
    private final ResultHandler done = result -> heard.add(result == null ? "null" : result);

    private Object next() throws InterruptedException {
        // Runs pending main-looper work first, then waits up to 5 s for an answer.
        shadowOf(getMainLooper()).idle();
        return heard.poll(5, SECONDS);
    }

    /**
     * Up to 200 tries of 10 ms, about 2 s, idling the looper each time. The dialog is returned
     * even if it never showed, so callers assert on it themselves.
     */
    static Dialog showing(Activity activity, TaskSlot slot) throws InterruptedException {
        Dialog dialog = slot.getDialog(activity);
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return dialog;
    }

    /**
     * Depth-first search for the first TextView whose text or hint matches. Matching the hint
     * keeps form fields findable after setText has replaced their text, and String.valueOf turns a
     * missing hint into "null" instead of failing.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // An answered request puts back the screen before it; the next request waits until it has.
    static void closed(Activity activity, TaskSlot slot) throws InterruptedException {
        // Gives up after about 2 s, the same limit as showing.
        for (int i = 0; i < 200 && slot.getDialog(activity).isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Takes the next answer, then waits for its dialog to close so the next request starts only
     * after the previous screen is back.
     */
    private Object answer(TaskSlot slot) throws InterruptedException {
        Object result = next();
        closed(activity, slot);
        return result;
    }

    private TextView find(TaskSlot slot, String text) throws InterruptedException {
        return find(showing(activity, slot).getWindow().getDecorView(), text);
    }

    /**
     * The outer dialog is shown and waited for first, so the list is requested on top of a visible
     * dialog and is nested in it.
     */
    private void nest(TaskSlot outer, TaskSlot list) throws InterruptedException {
        host.request(1, outer, null, done);
        showing(activity, outer);
        host.request(1, list, null, done);
    }

    @Test
    public void listTapGivesIndexAndPreviousScreenComesBack() throws Exception {
        TaskSlot outer = new TaskSlot("Outer", new String[] {"x"}, CANCEL);
        TaskSlot list = new TaskSlot("Pick", new String[] {"a", "b"}, CANCEL);
        nest(outer, list);
        // "b" is the second entry, so the answer is index 1.
        find(list, "b").performClick();
        assertEquals(1, answer(list));
        // After the list is answered, the outer dialog is showing again.
        assertTrue(showing(activity, outer).isShowing());
        assertFalse(list.getDialog(activity).isShowing());
        find(outer, "Cancel").performClick();
        // Cancel on a list answers -1.
        assertEquals(-1, answer(outer));
    }

    @Test
    public void outerAnsweredFirstWaitsForNestedToGiveItBack() throws Exception {
        TaskSlot outer = new TaskSlot("Outer", new String[] {"x"}, CANCEL);
        TaskSlot list = new TaskSlot("Pick", new String[] {"a", "b"}, CANCEL);
        nest(outer, list);
        // The outer dialog's views are searched directly, without waiting for it to show, since
        // the list is on top of it.
        find(outer.getDialog(activity).getWindow().getDecorView(), "Cancel").performClick();
        // The outer answer arrives at once, even though the list above it is still open.
        assertEquals(-1, next());
        find(list, "b").performClick();
        assertEquals(1, answer(list));
        // The outer dialog closes only after the list has closed and given it back; then both are
        // gone.
        closed(activity, outer);
        assertFalse(list.getDialog(activity).isShowing());
        assertFalse(outer.getDialog(activity).isShowing());
    }

    @Test
    public void choicesGiveIndexOrFlagsAndCancelGivesNull() throws Exception {
        // With false the choice answers one index; the multiple set below, with true, answers a
        // flag per option.
        FlagSet single = new FlagSet("Color", new String[] {"red", "green"}, false);
        FieldCollection one = new FieldCollection("One", new Item[] {single}, OK, CANCEL);
        host.request(2, one, single, done);
        find(one, "red").performClick();
        find(one, "green").performClick();
        find(one, "OK").performClick();
        // Tapping red and then green leaves green picked, so the answer is index 1.
        assertEquals(1, answer(one));

        FlagSet multiple = new FlagSet("Extras", new String[] {"a", "b", "c"}, true);
        FieldCollection many = new FieldCollection("Many", new Item[] {multiple}, OK, CANCEL);
        host.request(2, many, multiple, done);
        find(many, "a").performClick();
        find(many, "c").performClick();
        find(many, "OK").performClick();
        // a and c were ticked and b was not, giving {true, false, true}.
        assertArrayEquals(new boolean[] {true, false, true}, (boolean[]) answer(many));

        host.request(2, many, multiple, done);
        find(many, "Cancel").performClick();
        // Cancel answers null, queued as the text "null".
        assertEquals("null", answer(many));
    }

    @Test
    public void formRefusesBadValuesWithAlertAndFillsGoodOnes() throws Exception {
        // Name starts as "abc" and has no checker. Age's checker returns "" for an empty value,
        // "too young" for "0" and null otherwise.
        InputField[] fields = {new InputField("Name", "abc", null),
                new InputField("Age", null, v -> v.isEmpty() ? "" : v.equals("0") ? "too young" : null)};
        FieldCollection form = new FieldCollection("Form", new Item[] {new TextItem("Name"),
                new TextItem("Age")}, OK, CANCEL);
        host.request(3, form, fields, done);
        find(form, "Name").setText("abz");
        find(form, "Age").setText("5");
        find(form, "OK").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert names the refused field; for Name no reason is added.
        assertEquals("Input error: Name", shadowOf(alert).getMessage().toString());

        find(form, "Name").setText("ab");
        find(form, "Age").setText("0");
        find(form, "OK").performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        // With a checker's message, the message follows the field name in parentheses.
        assertEquals("Input error: Age (too young)", shadowOf(alert).getMessage().toString());

        find(form, "Age").setText("");
        find(form, "OK").performClick();
        // The checker's empty string refuses the form without a new alert. It also gives no answer
        // and leaves every value unset.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(heard.poll(100, MILLISECONDS));
        assertNull(fields[0].value);

        find(form, "Age").setText("7");
        find(form, "OK").performClick();
        // Once every field passes, the answer is the same InputField array, now holding the
        // entered texts.
        assertSame(fields, answer(form));
        assertEquals("ab", fields[0].value);
        assertEquals("7", fields[1].value);

        host.request(3, form, fields, done);
        find(form, "Cancel").performClick();
        assertEquals("null", answer(form));
    }

    @Test
    public void imageIsDrawnOnceCopiedAndGoneAfterRelease() throws Exception {
        // Writes a 2×2 red PNG to a temporary file as the image source.
        File file = File.createTempFile("red", ".png");
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData image = new ImageData(file.getPath());
        AsyncRequestThread overlay = host.addImage(image, done);
        // The image loads off the test thread; this waits up to 500 × 10 ms = 5 s for it.
        for (int i = 0; i < 500 && !image.isReady(); i++) {
            Thread.sleep(10);
        }
        Bitmap target = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // The assertions read pixel (10, 20), the position given here.
        overlay.setValues(10, 20, 255);
        overlay.applyTo(new Renderer(new Canvas(target)));
        // Applying the values to a separate renderer leaves the target untouched, so the pixel is
        // still 0 (transparent).
        assertEquals(0, target.getPixel(10, 20));

        host.draw(new Canvas(target));
        // host.draw paints the overlay, so the pixel turns red.
        assertEquals(Color.RED, target.getPixel(10, 20));

        overlay.release();
        // Release tells the handler with null; after it, host.draw no longer paints the image.
        assertEquals("null", next());
        target.eraseColor(0);
        host.draw(new Canvas(target));
        assertEquals(0, target.getPixel(10, 20));
    }

    @Test
    public void releasedUpdateAndLoadingUndoTheirStateAndTellHandlers() throws Exception {
        // updateCount is static and shared by all tests, so it is compared with its value before
        // the call rather than with zero.
        int before = WebHost.updateCount;
        AsyncRequestThread update = host.beginUpdate(done);
        assertEquals(before + 1, WebHost.updateCount);
        update.release();
        assertEquals(before, WebHost.updateCount);
        assertEquals("null", next());

        // Releasing a loading handle also answers null.
        host.startLoading(done).release();
        assertEquals("null", next());
    }

    @Test
    public void webDialogClosesOnLinkAndStepsBackOnBack() throws Exception {
        host.showWebDialog("http://localhost/a");
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CloseableWebView view = (CloseableWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // An ordinary link loads in the same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/b");
        assertEquals("http://localhost/b", shadowOf(view).getLastLoadedUrl());
        // Two history entries let the first Back step back rather than close the dialog.
        shadowOf(view).pushEntryToHistory("http://localhost/a");
        shadowOf(view).pushEntryToHistory("http://localhost/b");
        // Keys other than Back are reported as handled.
        assertTrue(view.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH)));
        view.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(dialog.isShowing());
        // With no history left, Back closes the dialog.
        view.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertFalse(dialog.isShowing());

        host.showWebDialog("http://localhost/a");
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        view = (CloseableWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "s3e://close");
        assertFalse(dialog.isShowing());
    }

    private PopupWebView page(String url) {
        host.showPage(url, done);
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the one addContentView added most recently, so it
        // is the new page.
        return (PopupWebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void pageStepsBackThenClosesOnBackAndClosesItselfOnLink() throws Exception {
        PopupWebView page = page("http://localhost/a");
        shadowOf(page).pushEntryToHistory("http://localhost/a");
        shadowOf(page).pushEntryToHistory("http://localhost/b");
        // Unlike the web dialog's view, the page does not claim other keys and returns false.
        assertFalse(page.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH)));
        page.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        // The first Back steps back once and gives no answer.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(heard.isEmpty());
        page.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        // The second Back closes with false, meaning not by itself, and detaches the view.
        assertEquals(false, next());
        assertNull(page.getParent());

        page = page("http://localhost/a");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "s3e://close");
        // The close link answers true and detaches the view.
        assertEquals(true, next());
        assertNull(page.getParent());
    }

    @Test
    public void libraryLoadCallsBackAndFailedLoadLetsNextStart() throws Exception {
        // Points the native library folder at the JVM's own lib folder, where the library named
        // below is looked for.
        activity.getApplicationInfo().nativeLibraryDir = System.getProperty("java.home") + "/lib";
        LoadCallback loaded = result -> heard.add("loaded " + LoaderState.loaded);
        host.loadLibraries("prefs", "missing", loaded);
        // A missing library still calls back, with LoaderState.loaded false.
        assertEquals("loaded false", next());
        host.loadLibraries("prefs", "j2gss", loaded);
        // After a failed load a new load may start; this one succeeds.
        assertEquals("loaded true", next());
        host.loadLibraries("prefs", "j2gss", loaded);
        // Once loaded, a further call does not call back within 300 ms.
        assertNull(heard.poll(300, MILLISECONDS));
    }
}
