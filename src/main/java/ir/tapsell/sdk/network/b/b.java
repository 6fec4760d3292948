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
    private static b a_3 = null;
    private static final Semaphore b_3 = new Semaphore(1);
    private static File c = null;
    private static final Object e = new Object();
    private static List<a> d = null;
    private volatile boolean f_3 = false;
    private ExecutorService g = Executors.newSingleThreadExecutor();

    private b(Context context) {
        b(context);
        e(context);
    }

    public static b a(Context context) {
        if (a_3 == null) {
            try {
                b_3.acquire();
            } catch (InterruptedException e) {
                ir.tapsell.sdk.c.a.a(e);
            }
            if (a_3 == null) {
                a_3 = new b(context);
            }
            b_3.release();
        }
        return a_3;
    }

    private static File c(Context context) {
        File dir = context.getDir("Requests", 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "QueuedRequests.sr");
    }

    private synchronized void d(Context context) throws Throwable {
        if (c == null) {
            c = c(context);
        }
        synchronized (e) {
            if (d == null) {
                d = Collections.synchronizedList(new ArrayList<>());
            }
            if (d.size() == 0) {
                c.delete();
            } else {
                j.a(context, c, d);
            }
        }
    }

    private synchronized void e(Context context) {
        if (d == null) {
            b(context);
        }
        if (!this.f_3) {
            this.f_3 = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (b.d.size() > 0) {
                        try {
                            if (!(Boolean) b.this.g.submit(new Callable() {
                                public Boolean a() {
                                    Boolean result;
                                    try {
                                        if (b.d != null && b.d.size() > 0) {
                                            a request;
                                            synchronized (b.e) {
                                                if (b.d != null && b.d.size() > 0) {
                                                    request = (a) b.d.get(b.d.size() - 1);
                                                } else {
                                                    request = null;
                                                }
                                            }
                                            if (request != null) {
                                                c response = f.a(context, request);
                                                // retry once after a 401 response
                                                if (response != null && response.a() != null
                                                        && response.a().intValue() == 401) {
                                                    RemoteFunction.b().b(context);
                                                    response = f.a(context, request);
                                                }
                                                // done, or failed with 500 / -1 / no status: drop the request
                                                if (response != null && (response.d() || response.a() == null
                                                        || response.a().intValue() == 500
                                                        || response.a().intValue() == -1)) {
                                                    synchronized (b.e) {
                                                        b.d.remove(request);
                                                    }
                                                    try {
                                                        b.this.d(context);
                                                    } catch (Throwable e) {
                                                        ir.tapsell.sdk.c.a.a(e);
                                                    }
                                                    return true;
                                                }
                                                // otherwise move it to the end of the queue
                                                synchronized (b.e) {
                                                    b.d.remove(request);
                                                    b.d.add(request);
                                                }
                                                try {
                                                    b.this.d(context);
                                                } catch (Throwable e) {
                                                    ir.tapsell.sdk.c.a.a(e);
                                                }
                                            }
                                            result = false;
                                        } else {
                                            result = true;
                                        }
                                    } catch (Throwable e) {
                                        ir.tapsell.sdk.c.a.a(e);
                                        result = false;
                                    }
                                    return result;
                                }

                                @Override
                                public Object call() {
                                    return a();
                                }
                            }).get()) {
                                // wait a minute before the next attempt
                                try {
                                    Thread.sleep(60000L);
                                } catch (Throwable e) {
                                    ir.tapsell.sdk.c.a.a(e);
                                }
                            }
                        } catch (Throwable e) {
                            ir.tapsell.sdk.c.a.a(e);
                        }
                    }
                    b.this.f_3 = false;
                    if (b.d.size() > 0) {
                        b.this.e(context);
                    }
                }
            }).start();
        }
    }

    public void a(Context context, a request) {
        if (!(request == null || context == null)) {
            try {
                synchronized (b.e) {
                    if (d == null) {
                        try {
                            b(context);
                        } catch (Throwable e) {
                            d = Collections.synchronizedList(new ArrayList<>());
                            ir.tapsell.sdk.c.a.a(e);
                        }
                    }
                }
                synchronized (b.e) {
                    d.add(request);
                }
                try {
                    d(context);
                } catch (Throwable e) {
                    ir.tapsell.sdk.c.a.a(e);
                }
            } catch (Throwable e) {
                ir.tapsell.sdk.c.a.a(e);
            }
        }
        e(context);
    }

    public synchronized void b(Context context) {
        if (c == null) {
            c = c(context);
        }
        if (!(c.getParentFile() == null || c.getParentFile().exists())) {
            c.getParentFile().mkdirs();
        }
        a[] saved = null;
        try {
            saved = j.a(context, c, a[].class);
        } catch (Throwable e) {
            // a missing or unreadable file leaves the queue empty
        }
        d = Collections.synchronizedList(new ArrayList<>());
        if (saved != null) {
            for (int i = 0; i < saved.length; i++) {
                d.add(saved[i]);
            }
        }
    }
}
