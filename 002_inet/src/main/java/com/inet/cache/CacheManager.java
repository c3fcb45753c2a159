package com.inet.cache;

/**
 * Watches the memory of the server.
 */
public class CacheManager {

    /** The share of the maximum heap that must be free to run more work in parallel. */
    private static final double MIN_FREE = 0.25;

    private static volatile boolean stopped;

    /**
     * Returns whether there is enough free memory to start another main work in parallel.
     *
     * @return true if at least a quarter of the maximum heap is free, or the observer is stopped
     */
    public static boolean checkMemory() {
        if( stopped ) {
            return true;
        }
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        long max = rt.maxMemory();
        return max - used >= max * MIN_FREE;
    }

    /**
     * Stops the memory observer, for example when the server shuts down.
     */
    public static void stopMemoryObserver() {
        stopped = true;
    }
}
