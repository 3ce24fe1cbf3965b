package com.solderex.palmvein.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * 异步任务：在线程池上执行，并可等待一组任务全部完成
 */
public class Completable<T> {
    private final CompletableFuture<T> future;

    private Completable(CompletableFuture<T> future) {
        this.future = future;
    }

    public static <T> Completable<T> supplyAsync(Supplier<T> supplier, Executor executor) {
        return new Completable<>(CompletableFuture.supplyAsync(supplier, executor));
    }

    public static Completable<Void> allOf(Completable<?>... completables) {
        CompletableFuture<?>[] futures = new CompletableFuture<?>[completables.length];
        for (int i = 0; i < completables.length; i++) {
            futures[i] = completables[i].future;
        }
        return new Completable<>(CompletableFuture.allOf(futures));
    }

    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
