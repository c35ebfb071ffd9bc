package com.mivorio.dev623619.app638424;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;

/**
 * Reads or writes the cache file named by the FILENAME extra on a worker thread and broadcasts
 * the outcome under its own name (doneWord(), CANCELLED or ERROR) with the FILENAME.
 */
abstract class CacheFileService extends IntentService {
    private final String prefix;
    /**
     * Volatile because it is set on the main thread and read on the worker.
     */
    private volatile boolean cancelled;

    CacheFileService(String name) {
        super(name);
        // For name "X" the actions are "com.mivorio.dev623619.app638424.X.action.CANCEL" and the
        // broadcasts "...X.broadcast.<outcome>".
        prefix = "com.mivorio.dev623619.app638424." + name;
    }

    /** Does the work; the reply gets the extras of its outcome. */
    abstract void process(String fileName, Intent intent, Intent reply) throws IOException, JSONException;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handled on the main thread, so a running read or write learns of it.
        if (intent != null && (prefix + ".action.CANCEL").equals(intent.getAction())) {
            cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // CANCEL intents reach the worker queue too; they were already handled in onStartCommand.
        if (intent == null || (prefix + ".action.CANCEL").equals(intent.getAction())) {
            return;
        }
        final String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
        final Intent reply = new Intent();
        String outcome;
        try {
            process(fileName, intent, reply);
            outcome = doneWord();
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            outcome = "ERROR";
        }
        // A cancel overrides both doneWord() and ERROR.
        if (cancelled) {
            outcome = "CANCELLED";
        }
        reply.setAction(prefix + ".broadcast." + outcome);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        // FILENAME is echoed, so receivers know which file the outcome is for.
        reply.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
        sendBroadcast(reply);
    }

    abstract String doneWord();
}
