/*
 * A two-level string-keyed cache: each value sits in an in-memory LRU sized by the subclass's
 * sizeOf2 and is also written as a stream to a disk LRU under the app cache directory. put writes
 * both levels. get tries memory first, then falls back to disk, decodes with fromStream and puts
 * the result back into memory. Subclasses supply the three conversions. The async variants run the
 * synchronized methods on TaskExecutor's shared pool and then report through Callback2, so sync
 * and async calls on one instance are serialized by its lock.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存{@link ValueType}的工具类
 *
 * 除构造函数，其余方法线程安全。
 */
public abstract class AbstractCache< ValueType>{


    private  MemoryLruCache<String, ValueType> memoryCache;
    private  DiskLruCache diskCache;

    protected abstract int sizeOf2(ValueType value);
    /**
     * 将 {@link ValueType} 转换成流的抽象方法。
     *
     * @param in 输入数据
     * @return in数据对应的流。
     */
    protected abstract InputStream toStream(ValueType in);

    /**
     * 将 {@link InputStream} 转换成 {@link ValueType} 的抽象方法。
     *
     * @param in 输入数据
     * @return in数据对应的缓存数据
     */
    protected abstract ValueType fromStream(InputStream in);

    public AbstractCache(Context context, String cachePath, int appVersion, int
            memoryLruCacheSize, long diskLruCacheSize) throws IOException {
        // The directory is the app cache dir plus "/_KStore_/" plus cachePath, so two caches built
        // with the same cachePath open the same directory.
        File cacheDirectory = new File(context.getCacheDir() + "/_KStore_/" + cachePath);
        // The anonymous subclass sends sizing to the enclosing cache's sizeOf2, so
        // memoryLruCacheSize is measured in the subclass's units, such as bitmap bytes.
        memoryCache = new MemoryLruCache<String, ValueType>(memoryLruCacheSize){
            @Override
            protected int sizeOf(String key, ValueType value) {
                return entrySize(key,value);
            }

            protected int entrySize(String key, ValueType value){
                return sizeOf2(value);
            }
        };
        diskCache = DiskLruCache.open(cacheDirectory, appVersion, diskLruCacheSize);
    }

    /**
     * 增加缓存，与{@link #get(String)}方法属于相反操作
     *
     * @param key 缓存的键
     * @param value 需要缓存的数据
     */
    public synchronized void put(String key,ValueType value) {
        // Memory is written first; if the disk write throws, the exception is printed and
        // swallowed, the value stays only in memory and the caller is not told.
        memoryCache.put(key, value);
        try {
            diskCache.put(key, toStream(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * `put`方法的异步模式
     */
    public void putAsync(final String key,final ValueType value

            ,final Callback2 <ValueType> callback){
        // The callback runs on a pool thread, not on the caller's thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                put(key,value);
                if(callback != null) {
                    callback.onComplete(Operation.PUT,key,value);
                }
            }
        });
    }

    /**
     * Returns null when neither level holds the key, when the disk read throws, or when decoding
     * yields null.
     */
    public synchronized ValueType get(String key){
        Object value = memoryCache.get(key);
        if(value == null){
            DiskLruCache.Snapshot ss = null;
            try {
                ss = diskCache.get(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null snapshot means a disk miss or a caught IOException; value is still null here.
            if(ss == null)
                return (ValueType) value;

            InputStream is = ss.getInputStream();
            if(is != null){
                value = fromStream(is);
                // Only non-null decoded values go into memory, so a failed decode is retried from
                // disk on the next get.
                if(value != null)
                    memoryCache.put(key,(ValueType)value);
            }
            // The snapshot is closed only after the stream has been decoded.
            ss.close();
        }

        return (ValueType) value;
    }

    /**
     * get(String)方法的异步模式
     */
    public void getAsync(final String key,final Callback2 <ValueType> callback){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ValueType value = get(key);
                if(callback != null)
                    callback.onComplete(Operation.GET,key,value);
            }
        });
    }

    public synchronized void remove(String key) {
        memoryCache.remove(key);
        try {
            diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * `remove`方法的异步模式
     */
    public void removeAsync(final String key,final Callback2<?> callback){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                remove(key);
                if(callback != null)
                    callback.onComplete(Operation.REMOVE,key,null);
            }
        });
    }

    /**
     * CLEAR is not produced by any method shown in this class.
     */
    public enum Operation {
        PUT,
        GET,
        REMOVE,
        CLEAR
    }

    public interface Callback2 <ValueType>{

        void onComplete( Operation operation, String key,ValueType data);
    }
}
