/*
 * Buffers text events in numbered files under a per-prefix folder of the app cache and later feeds
 * them, line by line, to the subclass's handleEvent. All file work runs on one shared background
 * HandlerThread. The constructor posts a setup task that replays leftover files and picks the next
 * index, and logEvent posts each event for handleMessage to append to the current chunk. Once two
 * full chunks are waiting, sendPendingChunks delivers and deletes them. Within this class, the
 * three counters change only on that thread.
 */
package com.ixdetec.bqmmplugin.rc.sop.eventlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.FileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes event lines into numbered chunk files and hands finished chunks to {@link #handleEvent(String)}.
 */
public abstract class ChunkedEventLog {
/**
 * Shared by every instance, so writes and sends from all logs run one at a time in message order.
 */
static final HandlerThread logThread = new HandlerThread("bqmm-gif-callback-logging", Process.THREAD_PRIORITY_BACKGROUND);
    static {
        logThread.start();
    }
    /**
     * Resolved when the class loads, so BQMM must already hold an application context by then.
     */
    private static final File logDir = new File(BQMM.getInstance().getApplicationContext().getCacheDir(), "log_chunks");

    private File dir;
    private boolean dirReady = false;
    // the number of messages per chunk.
    private int maxEntriesPerChunk;

    /**
     * Highest chunk index already passed to handleEvent; -1 means none, and the index arithmetic
     * below starts from it.
     */
    private long flushedChunk = -1;
    private long chunkIndex = 0;
    private int entriesInChunk = 0;

    /**
     * Setup is queued rather than run here, so it happens on the log thread before any event
     * posted later; handler is already set because field initializers run before this body.
     */
    protected ChunkedEventLog(String prefix, int maxEntriesPerChunk)
    {
        this.dir = new File(logDir, prefix);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!dir.exists()) {
                    dirReady = dir.mkdirs();
                } else if (!dir.isDirectory()) {
                    dirReady = FileUtils.deleteFile(dir);
                    dirReady = dirReady && dir.mkdirs();
                }
                // a folder that could not be made has nothing to list or send
                if (!dirReady && dir.isDirectory()) {
                    // chunkIndex is still 0 here, so this replays every file in the folder and
                    // leaves flushedChunk at 0 - 1 = -1.
                    sendPendingChunks();
                    //Get the last flushed chunk
                    String[] chunkFiles = dir.list();
                    List<Long> chunks = new ArrayList<Long>();
                    for (String chunkFile : chunkFiles) {
                        // A name like "7.bqev" yields 7; other shapes, and names whose first part
                        // is not numeric, are skipped.
                        String[] parts = chunkFile.split("\\.");
                        if (parts.length == 2 && parts[1].equals("bqev")) {
                            try {
                                chunks.add(Long.parseLong(parts[0]));
                            } catch (Exception e) {
                                // no biggie, ignore, not our file.
                            }
                        }
                    }
                    for (long chunk : chunks) {
                        if (chunk > flushedChunk) {
                            flushedChunk = chunk;
                        }
                    }
                    // Leftover chunks 3 and 5 give chunkIndex 6, so new lines never append to a
                    // file that survived the replay.
                    chunkIndex = flushedChunk + 1;
                }
            }
        });
        this.maxEntriesPerChunk = maxEntriesPerChunk;
    }

    private final Handler handler = new Handler(ChunkedEventLog.logThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String payload = (String) msg.obj;
                    // Checked before writing, so a chunk holds at most maxEntriesPerChunk lines,
                    // and the switch to a new file waits for the next event.
                    if (entriesInChunk == maxEntriesPerChunk) {
                        chunkIndex++;
                        entriesInChunk = 0;
                        // With flushedChunk -1, moving to index 1 gives 2 and waits; moving to
                        // index 2 gives 3 and sends chunks 0 and 1.
                        if (chunkIndex - flushedChunk > 2) {
                            sendPendingChunks();
                        }
                    }
                    BufferedWriter out = null;
                    try {
                        out = new BufferedWriter(new FileWriter(chunkFile(chunkIndex), true));
                        // Line breaks are stripped because each line read back is handed to
                        // handleEvent as one event.
                        payload = payload.replaceAll("[\r\n]+", "");
                        out.write(payload);
                        out.newLine();
                        entriesInChunk++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            msg.obj = null;
        }
    };

    private File chunkFile(long index)
    {
        return chunkFileIn(dir, index);
    }

    private static File chunkFileIn(File dir, long index)
    {
        return new File(dir, "" + index + ".bqev");
    }

    public void logEvent(String event)
    {
        // May be called from any thread; the event is only queued here and is written later on the
        // log thread.
        Message message = handler.obtainMessage(100, event);
        handler.sendMessage(message);
    }
    protected void sendPendingChunks()
    {
        //Send whole chunks exclusive of the current chunk.
        sendChunks(dir, flushedChunk, chunkIndex, this);
        flushedChunk = chunkIndex - 1;
    }

    /*
        Send chunks after start up to last, last inclusive.
        if last == 0, all logs in dir are sent
     */
    private static void sendChunks(File dir, long start, long last, ChunkedEventLog log)
    {
        ArrayList<File> files = new ArrayList<File>();
        // last is 0 only while chunkIndex has not advanced, as in setup; every entry in the folder
        // is then read, whatever its name.
        if (last == 0) {
            //read all files
            files.addAll(Arrays.asList(dir.listFiles()));
        } else {
            long chunk = start + 1;
            while (chunk <= last) {
                File f = chunkFileIn(dir, chunk);
                if (f.exists()) {
                    files.add(f);
                }
                chunk++;
            }
        }
        for (File file : files) {
            BufferedReader reader = null;
            try {
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line = reader.readLine();
                    while (line != null) {
                        try {
                            // Swallowed so that one failing line does not stop the remaining lines
                            // and files.
                            log.handleEvent(line);
                        } catch (Exception e) {
                            //Yeah ok log later
                        }
                        line = reader.readLine();
                    }
                } finally {
                    if (reader != null) {
                        // A read error skips the delete below, which keeps the chunk on disk for
                        // the next startup replay.
                        reader.close();
                    }
                }
                // a chunk is only deleted once it was read completely
                if (!file.delete()) {
                    Log.e("event", "Unable to delete event log chunk.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void handleEvent(String event);
}
