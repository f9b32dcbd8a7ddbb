/*
 * Builds an Error that stands for an unresponsive app; it carries no stack of its own and holds
 * one thread's captured stack per link of its cause chain. createForThreads snapshots the selected
 * threads and sorts them so the main thread comes last. It then chains one ThreadTrace per thread,
 * each new one wrapping the previous as its cause, which leaves the main thread outermost.
 * createForMainThread builds a one-link chain. Each ThreadTrace takes its stack from the
 * ThreadSnapshot that encloses it.
 */
package com.fenvilin.pt.delivery;

import android.os.Looper;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AppNotRespondingError extends Error {
    private static final long serialVersionUID = 1L;

    private AppNotRespondingError(ThreadSnapshot.ThreadTrace trace) {
        super("Application Not Responding", trace);
    }

    @Override
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls this, so the error itself carries an empty stack and the
        // thread stacks live only in the cause chain.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    static AppNotRespondingError createForThreads(String threadNamePrefix, boolean anrOnly) {
        final Thread mainThread = Looper.getMainLooper().getThread();

        Map<Thread, StackTraceElement[]> traces = new TreeMap<Thread, StackTraceElement[]>(
                new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        // Two distinct threads with the same name compare as 0, so the map keeps
                        // just one entry for that name.
                        return compareThreads((Thread) lhs, (Thread) rhs);
                    }

                    public int compareThreads(Thread lhs, Thread rhs) {
                        // The main thread sorts last, so it becomes the outermost trace
                        if (lhs == rhs) {
                            return 0;
                        }
                        if (lhs == mainThread) {
                            return 1;
                        }
                        if (rhs == mainThread) {
                            return -1;
                        }
                        // Order other threads by reverse lexicographical order by name
                        return rhs.getName().compareTo(lhs.getName());
                    }
                });

        // Collect java threads
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Keeps the main thread plus threads whose names match the prefix; with anrOnly false
            // a matching thread with an empty stack is dropped, with anrOnly true it is kept.
            if ((entry.getKey() == mainThread)
                    || (entry.getKey().getName().startsWith(threadNamePrefix) && (anrOnly || entry.getValue().length > 0))) {
                traces.put(entry.getKey(), entry.getValue());
            }
        }

        // Always ensure that the main thread is represented.
        if (!traces.containsKey(mainThread)) {
            traces.put(mainThread, mainThread.getStackTrace());
        }

        // Assemble the trace
        ThreadSnapshot.ThreadTrace trace = null;
        for (Map.Entry<Thread, StackTraceElement[]> entry : traces.entrySet()) {
            ThreadSnapshot threadSnapshot = new ThreadSnapshot(
                    describeThread(entry.getKey()), entry.getValue());
            // Ascending iteration feeds the main thread last: for threads "b", "a" and main, the
            // order is b, a, main and the finished chain reads main, caused by "a", caused by "b".
            trace = threadSnapshot.new ThreadTrace(trace);
        }
        return new AppNotRespondingError(trace);
    }

    public static AppNotRespondingError createForMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] mainThreadStackTrace = mainThread.getStackTrace();

        ThreadSnapshot threadSnapshot = new ThreadSnapshot(
                describeThread(mainThread), mainThreadStackTrace);
        ThreadSnapshot.ThreadTrace trace = threadSnapshot.new ThreadTrace(null);
        return new AppNotRespondingError(trace);
    }

    private static String describeThread(Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }

    static class ThreadSnapshot implements Serializable {
        private final String threadName;
        private final StackTraceElement[] stackTrace;

        private ThreadSnapshot(String threadName, StackTraceElement[] stackTrace) {
            this.threadName = threadName;
            this.stackTrace = stackTrace;
        }

        class ThreadTrace extends Throwable {
            private ThreadTrace(ThreadTrace trace) {
                super(threadName, trace);
            }

            @Override
            public Throwable fillInStackTrace() {
                // Throwable's constructor calls this, so each link shows the enclosing snapshot's
                // captured stack instead of the stack at the point of creation.
                setStackTrace(stackTrace);
                return this;
            }
        }
    }
}
