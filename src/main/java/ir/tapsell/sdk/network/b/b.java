/*
 * Keeps a persistent queue of pending request objects in app-private storage and replays them on a
 * background thread. The singleton loads the queue from its file in the constructor and then
 * starts the sender. Each enqueue appends to the queue, rewrites the file and restarts the sender
 * if it had stopped. The sender runs one attempt at a time on a single-thread executor and always
 * takes the last entry. It drops that entry on a terminal outcome; otherwise it keeps the entry
 * and waits a minute. The static requests list and file are shared by all these paths, and list
 * access is guarded by the static lock object.
 */
package ir.tapsell.sdk.network.b;

import android.content.Context;

import ir.tapsell.sdk.e.j;
import ir.tapsell.sdk.network.remote.RemoteFunction;
import ir.tapsell.sdk.network.remote.c;
import ir.tapsell.sdk.network.remote.f;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class b {
    /**
     * Created once by a(Context); the semaphore serialises creation, so two callers racing past
     * the first null check build only one instance.
     */
    private static b instance = null;
    private static final Semaphore instanceLock = new Semaphore(1);
    private static File file = null;
    private static final Object lock = new Object();
    /**
     * In-memory copy of the queue; b(Context) replaces it wholesale, and each add or remove
     * elsewhere is followed by save so the file mirrors it.
     */
    private static List<a> requests = null;
    /**
     * True while a sender thread is running; startSending checks it so a second call made while
     * one loop runs does not start another.
     */
    private volatile boolean sending = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private b(Context context) {
        // The queue must be loaded before startSending, whose loop reads requests.size() directly.
        b(context);
        startSending(context);
    }

    public static b a(Context context) {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (InterruptedException e) {
                ir.tapsell.sdk.c.a.a(e);
            }
            if (instance == null) {
                instance = new b(context);
            }
            instanceLock.release();
        }
        return instance;
    }

    /**
     * Resolves to QueuedRequests.sr inside the app-private Requests directory; save and b(Context)
     * both use this path.
     */
    private static File queueFile(Context context) {
        File dir = context.getDir("Requests", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "QueuedRequests.sr");
    }

    private synchronized void save(Context context) throws Throwable {
        if (file == null) {
            file = queueFile(context);
        }
        synchronized (lock) {
            if (requests == null) {
                requests = Collections.synchronizedList(new ArrayList<>());
            }
            // An empty queue deletes the file rather than writing an empty list, so the next
            // b(Context) load falls back to an empty list.
            if (requests.size() == 0) {
                file.delete();
            } else {
                j.a(context, file, requests);
            }
        }
    }

    private synchronized void startSending(Context context) {
        if (requests == null) {
            b(context);
        }
        // The flag is set before the thread starts, so a call arriving while the loop runs returns
        // without creating a second thread.
        if (!this.sending) {
            this.sending = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass blocks on get() until one attempt finishes; a false result means
                    // the entry was kept or the attempt threw, so the loop sleeps before the next
                    // pass.
                    while (b.requests.size() > 0) {
                        try {
                            if (!b.this.executor.submit(new Callable<Boolean>() {
                                public Boolean sendNewest() {
                                    Boolean result;
                                    try {
                                        if (b.requests != null && b.requests.size() > 0) {
                                            a request;
                                            // Takes the newest entry, the tail, and rechecks size
                                            // under the lock because another thread may have
                                            // drained the list since the outer check.
                                            synchronized (b.lock) {
                                                if (b.requests != null && b.requests.size() > 0) {
                                                    request = b.requests.get(b.requests.size() - 1);
                                                } else {
                                                    request = null;
                                                }
                                            }
                                            if (request != null) {
                                                c response = f.a(context, request);
                                                // retry once after a 401 response
                                                if (response != null && response.a() != null
                                                        && response.a().intValue() == 401) {
                                                    // Calls RemoteFunction.b().b(context) before the
                                                    // single retry; the retried result then goes through
                                                    // the same checks below.
                                                    RemoteFunction.b().b(context);
                                                    response = f.a(context, request);
                                                }
                                                // done, or failed with 500 / -1 / no status: drop the request
                                                if (response != null && (response.d() || response.a() == null
                                                        || response.a().intValue() == 500
                                                        || response.a().intValue() == -1)) {
                                                    // Example: a response whose a() is 500 removes the
                                                    // entry and returns true, so the loop tries the next
                                                    // entry at once. A null response reaches the keep
                                                    // branch and returns false, which gives a one-minute
                                                    // pause; any other status reaches that branch only
                                                    // when response.d() is false.
                                                    synchronized (b.lock) {
                                                        b.requests.remove(request);
                                                    }
                                                    try {
                                                        b.this.save(context);
                                                    } catch (Throwable e) {
                                                        ir.tapsell.sdk.c.a.a(e);
                                                    }
                                                    return true;
                                                }
                                                // otherwise move it to the end of the queue
                                                synchronized (b.lock) {
                                                    // Removing then appending places the entry at the
                                                    // tail, where the next pass picks it again unless a
                                                    // newer entry was added meanwhile.
                                                    b.requests.remove(request);
                                                    b.requests.add(request);
                                                }
                                                try {
                                                    b.this.save(context);
                                                } catch (Throwable e) {
                                                    ir.tapsell.sdk.c.a.a(e);
                                                }
                                            }
                                            result = false;
                                        } else {
                                            // Returning true on an empty queue skips the sleep, so
                                            // the outer loop can test size() and exit at once.
                                            result = true;
                                        }
                                    } catch (Throwable e) {
                                        ir.tapsell.sdk.c.a.a(e);
                                        result = false;
                                    }
                                    return result;
                                }

                                @Override
                                public Boolean call() {
                                    return sendNewest();
                                }
                            }).get()) {
                                // wait a minute before the next attempt
                                try {
                                    // 60000 ms is one minute; an interrupt during the sleep is
                                    // passed to ir.tapsell.sdk.c.a.a, and the loop continues.
                                    Thread.sleep(60000L);
                                } catch (Throwable e) {
                                    ir.tapsell.sdk.c.a.a(e);
                                }
                            }
                        } catch (Throwable e) {
                            ir.tapsell.sdk.c.a.a(e);
                        }
                    }
                    // Clearing the flag and then rechecking size catches an entry added after the
                    // loop's last size check, because that entry's own startSending call would
                    // have seen sending still true.
                    b.this.sending = false;
                    if (b.requests.size() > 0) {
                        b.this.startSending(context);
                    }
                }
            }).start();
        }
    }

    /**
     * Enqueues at the tail, persists the queue, then makes sure a sender runs; a null request or
     * context enqueues nothing but still reaches startSending.
     */
    public void a(Context context, a request) {
        if (!(request == null || context == null)) {
            try {
                synchronized (b.lock) {
                    // If loading fails here, an empty list is used so the new request is still
                    // queued in memory.
                    if (requests == null) {
                        try {
                            b(context);
                        } catch (Throwable e) {
                            requests = Collections.synchronizedList(new ArrayList<>());
                            ir.tapsell.sdk.c.a.a(e);
                        }
                    }
                }
                synchronized (b.lock) {
                    requests.add(request);
                }
                try {
                    save(context);
                } catch (Throwable e) {
                    ir.tapsell.sdk.c.a.a(e);
                }
            } catch (Throwable e) {
                ir.tapsell.sdk.c.a.a(e);
            }
        }
        startSending(context);
    }

    /**
     * Replaces the static list outright with the saved array in its stored order, so the array's
     * last element is the first one the sender takes.
     */
    public synchronized void b(Context context) {
        if (file == null) {
            file = queueFile(context);
        }
        if (!(file.getParentFile() == null || file.getParentFile().exists())) {
            file.getParentFile().mkdirs();
        }
        a[] saved = null;
        try {
            saved = j.a(context, file, a[].class);
        } catch (Throwable e) {
            // a missing or unreadable file leaves the queue empty
        }
        requests = Collections.synchronizedList(new ArrayList<>());
        if (saved != null) {
            for (int i = 0; i < saved.length; i++) {
                requests.add(saved[i]);
            }
        }
    }
}
