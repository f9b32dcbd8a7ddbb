/*
 * A shared cached thread pool that runs the caches' async work, creating threads on demand and
 * reusing idle ones.
 */
package com.fenvilin.pt.delivery;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final static Executor EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable r){
        EXECUTOR.execute(r);
    }
}
