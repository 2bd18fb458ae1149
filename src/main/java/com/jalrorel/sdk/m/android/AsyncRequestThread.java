/*
 * Runs one blocking request tied to a screen slot and undoes its per-mode host state when done.
 * run() makes its slot the pool's current one and itself WebHost.activeRequest, then polls every
 * 20 ms until release() sets finished. It then hands result to resultHandler and waits until it is
 * the active request again to restore the previous slot and request. processResult turns a
 * response into result according to mode and calls release(). setValues and copyValues
 * double-buffer three ints that applyTo uses as drawing arguments in mode 8.
 */
package com.jalrorel.sdk.m.android;

final class AsyncRequestThread extends Thread implements Cancellable,
        ValueHolder {
    private WebHost host;

    /**
     * Set by run() once it has taken over the slot; volatile because startAndWait polls it from
     * the starting thread.
     */
    volatile boolean started = false;

    /**
     * Set by release(); the polling loop in run() ends when it turns true.
     */
    private boolean finished = false;

    /**
     * Stays 0 when the constructor rejects the request; then processResult and applyTo do nothing,
     * and release only sets finished.
     */
    private int mode;

    private ResultHandler resultHandler;

    private ResultHandler errorHandler;

    /**
     * When true, the run loop scans args once for a type 3 response and then clears it.
     */
    private boolean pending = false;

    /**
     * Handed to resultHandler after the loop; its type depends on mode, and it stays null if
     * nothing set it.
     */
    private Object result = null;

    private TaskSlot slot = null;

    /**
     * Snapshot read by applyTo and filled from values only by copyValues, so drawing sees one
     * consistent triple.
     */
    private final int[] pendingValues = new int[3];

    /**
     * Written by setValues under the pendingValues lock.
     */
    private final int[] values = new int[3];

    private ResponseData[] args = null;
    
    /**
     * Meaning depends on mode: a FlagSet for 2, an InputField array for 3, the result itself for 6
     * and ImageData for 8.
     */
    private Object payload = null;

    /**
     * Marks the request finished, then undoes mode state. Mode 5 resets the host's mode to -1,
     * tells loadHandler with null and clears both loaders. Mode 7 undoes the constructor's
     * updateCount increment, and mode 8 removes this task from the host; both also call
     * resultHandler with null here.
     */
    @Override
    public final void release() {
        finished = true;
        if (mode == 5) {
            WebHost.setCurrentMode(-1);
            if (WebHost.loadHandler != null) {
                WebHost.loadHandler.onResult(null);
            }
            WebHost.setCurrentLoader(null);
            WebHost.setPendingLoader(null);
        } else if (mode == 7) {
            --WebHost.updateCount;
            if (resultHandler != null) {
                resultHandler.onResult(null);
            }
        } else if (mode == 8) {
            WebHost.removeTask(host, this);
            if (resultHandler != null) {
                resultHandler.onResult(null);
            }
        }
    }

    /**
     * Same as the full constructor with no error handler.
     */
    public AsyncRequestThread(WebHost host, int mode, TaskSlot slot,
            ResponseData[] args, Object payload,
            ResultHandler completion) {
        this(host, mode, slot, args, payload, completion, null);
    }

    public AsyncRequestThread(WebHost host, int mode, TaskSlot slot,
            ResponseData[] args, Object payload,
            ResultHandler completion, ResultHandler error) {
        super();
        this.host = host;

        // Fields are stored only when host.app is set and the mode is 5, 7 or 8 or a slot is
        // given. Otherwise mode stays 0 and slot stays null, so run() returns at once and
        // processResult does nothing.
        if (host.app != null
                && (mode == 5 || mode == 7
                        || mode == 8 || slot != null)) {
            this.mode = mode;
            this.slot = slot;
            if (this.slot != null) {
                slot.setListener(this);
            }
            this.args = args;
            this.payload = payload;
            this.resultHandler = completion;
            this.errorHandler = error;
        }

        // Only a stored mode 7 counts, as only that one is released with a decrement.
        if (this.mode == 7) {
            ++WebHost.updateCount;
        }
    }

    // Starts the thread and waits until run() has taken over the screen
    static void startAndWait(AsyncRequestThread thread) {
        // Call this only for requests built with a slot. run() sets started only when slot is
        // non-null, and this loop polls every 5 ms until it does.
        thread.start();
        // Gives the new thread a first chance to run before polling starts.
        Thread.yield();
        while (!thread.started) {
            ThreadUtil.sleep(5L);
        }
    }

    /**
     * Only modes 1, 2, 3 and 6 are handled. An exception is printed and leaves the request
     * unfinished, because release() is then not reached.
     */
    @Override
    public final void processResult(ResponseData response, TaskSlot slot) {
        try {
            switch (mode) {
            case 1:
                // Position 3 gives Integer 2.
                result = new Integer(response.getPosition() - 1);
                release();
                break;
            case 2:
                // A type 3 response finishes the request without a result.
                if (response.getType() != 3) {
                    final FlagSet f = (FlagSet)payload;
                    if (f != null) {
                        int selectedIndex = f.getSelectedIndex();
                        // A single selected index wins; otherwise every flag is copied into a new
                        // array of size f.size().
                        if (selectedIndex >= 0) {
                            result = new Integer(selectedIndex);
                        } else {
                            boolean[] flags = new boolean[f.size()];
                            f.getSelectedFlags(flags);
                            result = flags;
                        }
                    }
                }
                release();
                break;
            case 3: {
                if (response.getType() != 3) {
                    final InputField[] fields = (InputField[])payload;
                    // Uses the slot stored at construction, not the slot argument.
                    final FieldCollection fc =
                        (FieldCollection)this.slot;
                    if (fields != null && fields.length > 0
                     && fc != null) {
                        final int n = fc.size();
                        final int maxVals = fields.length;
                        // Validate every text field; on the first invalid one show an alert and stop
                        for (int src = 0, dst = 0;
                                src < n && dst < maxVals; ++src) {
                            final Item item = fc.get(src);
                            // Only text items consume a field, so fields pair with text items in
                            // order: items [label, text, label, text] with two fields map
                            // fields[0] to item 1 and fields[1] to item 3.
                            if (item instanceof TextItem) {
                                final String value = ((TextItem)item).getText();
                                final InputField f = fields[dst++];
                                if (f.allowedChars != null) {
                                    for (int j = 0;
                                            j < value.length(); ++j) {
                                        // Every character of the value must occur in allowedChars;
                                        // the first one that does not shows an alert.
                                        if (f.allowedChars.indexOf("" + value
                                                .charAt(j)) < 0) {
                                            String message = Strings.get(Strings
                                                    .INPUT_ERROR)
                                                    + ": " + (
                                                            f.label == null
                                                                    ? ""
                                                                    : f.label);
                                            host.showAlert(new LocalizedText(
                                                    Strings
                                                            .get(Strings
                                                                    .INPUT_ERROR)),
                                                    new LocalizedText(
                                                            message),
                                                    new DialogButton[] {
                                                    new DialogButton(
                                                            Strings
                                                                    .get(Strings.OK),
                                                            null,
                                                            null, null),
                                                    },
                                                    null);
                                            // Returning without release() keeps the request
                                            // unfinished, so run() keeps polling.
                                            return;
                                        }
                                    }
                                }
                                if (f.validator != null) {
                                    final String err = f.validator.validate(value);
                                    if (err != null) {
                                        // An empty error string rejects the input without any
                                        // alert.
                                        if (err.length() > 0) {
                                            String message = Strings
                                                    .get(Strings.INPUT_ERROR)
                                                    + ": "
                                                    + (
                                                            f.label == null
                                                                    ? ""
                                                                    : f.label)
                                                    + " ("
                                                    + err + ")";
                                            host.showAlert(new LocalizedText(
                                                    Strings
                                                            .get(Strings.INPUT_ERROR)),
                                                    new LocalizedText(
                                                            message),
                                                    new DialogButton[] {
                                                            new DialogButton(
                                                                    Strings
                                                                            .get(Strings.OK),
                                                                    null,
                                                                    null,
                                                                    null),
                                                    },
                                                    null);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        // Values are copied only after every field has passed, so a rejected input
                        // leaves all fields unchanged.
                        for (int src = 0, dst = 0;
                                src < n && dst < maxVals; ++src) {
                            final Item item = fc.get(src);
                            if (item instanceof TextItem) {
                                fields[dst++].value = ((TextItem)item).getText();
                            }
                        }
                        result = fields;
                    }
                }
                release();
                break;
            }
            case 6:
                result = payload;
                release();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws only in mode 8, and only once the image is ready, at the three values last copied by
     * copyValues.
     */
    public final void applyTo(Renderer renderer) {
        switch (mode) {
        case 8:
            try {
                ImageData media = (ImageData)payload;
                if (media != null && media.isReady() && media.getImage() != null) {
                    synchronized (pendingValues) {
                        renderer.drawImage(media.getImage(), pendingValues[0],
                            pendingValues[1], pendingValues[2]);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
    }

    /**
     * Publishes the values set so far to applyTo; values set after this stay unseen until the next
     * call.
     */
    @Override
    public final void copyValues() {
        synchronized (pendingValues) {
            for (int i = 0; i < pendingValues.length; ++i) {
                pendingValues[i] = values[i];
            }
        }
    }

    /**
     * Writes the working triple, which reaches applyTo only after copyValues.
     */
    @Override
    public final void setValues(int a, int b, int c) {
        synchronized (pendingValues) {
            values[0] = a;
            values[1] = b;
            values[2] = c;
        }
    }

    /**
     * Reads without the lock, so it returns the latest setValues value, not the copied snapshot.
     */
    @Override
    public final int getFirstValue() {
        return values[0];
    }

    @Override
    public final int getSecondValue() {
        return values[1];
    }

    /**
     * Synchronized and guarded by started, so only the first call on a request with a slot does
     * anything; otherwise it returns at once.
     */
    @Override
    public final synchronized void run() {
        if (!started && slot != null) {
            started = true;

            int i;
            ThreadPool pool = ThreadPool.getInstance(host.app);
            TaskSlot previousSlot = null;
            AsyncRequestThread previousRequest;
            // Swaps in this slot and request under WebHost.lock, keeping the previous ones for the
            // restore below.
            synchronized (WebHost.lock) {
                previousRequest = WebHost.activeRequest;
                previousSlot = pool.getCurrent();
                pool.setCurrent(slot);
                WebHost.activeRequest = this;
                yield();
            }

            // Waits in 20 ms steps until release(), called from processResult or the scan below,
            // ends the loop.
            while (!finished) {
                if (pending) {
                    switch (mode) {
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        if (args != null) {
                            for (i = 0; i < args.length; ++i) {
                                // Any type 3 response ends the request: mode 1 yields its index i,
                                // and the other modes yield null.
                                if (args[i] != null
                                 && args[i].getType() == 3) {
                                    if (mode == 1) {
                                        result = new Integer(i);
                                    } else {
                                        result = null;
                                    }
                                    release();
                                }
                            }
                        }
                        break;
                    }
                    pending = false;
                }
                
                ThreadUtil.sleep(20L);
            }

            // Called on this thread before the previous slot is restored.
            if (resultHandler != null) {
                resultHandler.onResult(result);
            }

            // Restore the previous screen once this request is the active one again
            synchronized (WebHost.lock) {
                while (WebHost.activeRequest != this) {
                    // wait() lets go of the lock, so a nested request can still put this one back
                    try {
                        WebHost.lock.wait(15L);
                    } catch (InterruptedException e) {
                        // ignored: the loop checks again
                    }
                }
                // Restores the slot and request that were current when this one started.
                pool.setCurrent(previousSlot);
                WebHost.activeRequest = previousRequest;
            }
        }
    }
}
