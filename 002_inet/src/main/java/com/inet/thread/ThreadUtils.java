package com.inet.thread;

import com.inet.annotations.InternalApi;
import com.inet.lib.io.UTF8StreamWriter;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper for stopping threads, shared locks and semaphores and thread dumps.
 */
@InternalApi
public class ThreadUtils {

    /**
     * One shared Semaphore per sync object. The entry stays while its user count is above zero,
     * and the map is only read or changed while synchronized on the map itself.
     */
    private static final HashMap<Object, Semaphore> semaphores = new HashMap<>();
    /**
     * One shared Lock per sync object, kept under the same rule as the semaphores: the entry lives
     * while users is above zero, and all access is synchronized on this map.
     */
    private static final HashMap<Object, Lock> locks = new HashMap<>();

    /**
     * Stop a thread.
     * 
     * @param thread the thread to stop
     * @return true if the thread was stopped. False otherwise.
     */
    public static boolean stopThread(Thread thread) {
        // A null thread or the calling thread itself returns false at once, because a thread
        // cannot wait for its own end.
        if (thread != null && thread != Thread.currentThread()) {
            Logger log = LogManager.getApplicationLogger();
            if (log.isDebug()) {
                log.debug("wait until '" + thread.getName() + "' thread dies from thread '" + Thread.currentThread().getName() + "'");
            }
            // This allows up to 1000 rounds of interrupt and a 10 ms join, so about 10 seconds in
            // all. The interrupt is sent again each round in case the target thread cleared its
            // flag.
            for (int i = 0; i < 1000; i++) {
                thread.interrupt();
                try {
                    thread.join(10);
                    if (!thread.isAlive()) {
                        if (log.isDebug()) {
                            log.debug("'" + thread.getName() + "' thread ended");
                        }
                        return true;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt of the calling thread is logged and ends the waiting. The
                    // caller's interrupted status is restored.
                    log.error(ex);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (thread.isAlive()) {
                log.error("thread '" + thread.getName() + "' is alive");
                try {
                    // The stack depth is Integer.MAX_VALUE to get every frame. If the thread ended
                    // in the meantime there is no info, and the resulting exception is caught
                    // below.
                    ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId(), Integer.MAX_VALUE);
                    log.error(info.toString());
                } catch (Throwable ignore) {
                    log.error(ignore);
                }
            }
        }
        // This is also reached when the thread was still alive after all rounds.
        return false;
    }

    /**
     * Get a semaphore for an object. Use the semaphore in a try block that will release the semaphore even
     * on exceptions. Sample:
     * 
     * <pre>
     * try (Semaphore s = ThreadUtils.getSemaphore(mySyncObject)) {
     *     // do sync actions
     * }
     * </pre>
     * 
     * @param sync as object to sync
     * @return an active semaphore
     */
    public static Semaphore getSemaphore(Object sync) {
        // The one shared instance for this sync object counts one more user, then the thread waits
        // until no other user holds it.
        Semaphore semaphore;
        synchronized (semaphores) {
            semaphore = semaphores.get(sync);
            if (semaphore == null) {
                semaphore = new Semaphore(sync);
                semaphores.put(sync, semaphore);
            }
            // The count is raised under the map monitor so that close() can drop the entry exactly
            // when the last user leaves.
            semaphore.users++;
        }
        // The wait happens outside the map monitor, so other threads can still get or close
        // semaphores meanwhile.
        semaphore.permit.acquireUninterruptibly();
        return semaphore;
    }

    /**
     * Checks whether the current thread has been interrupted by some cause. Should use on long loops.
     * 
     * @throws InterruptedException thrown if the thread is interrupted
     * @see Thread#isInterrupted()
     */
    public static void checkInterruption() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * A closable semaphore
     */
    public static class Semaphore implements Closeable {

        private Object sync;

        /**
         * The number of getSemaphore results not yet closed. It is only changed while holding the
         * semaphores monitor.
         */
        private int users;

        /**
         * The one permit, held by the user between getSemaphore and close.
         */
        private final java.util.concurrent.Semaphore permit = new java.util.concurrent.Semaphore(1);

        /**
         * Create
         * 
         * @param sync the sync object
         */
        Semaphore(Object sync) {
            this.sync = sync;
        }

        @Override
        public void close() {
            permit.release();
            synchronized (semaphores) {
                // Each close undoes one getSemaphore. At zero the entry is removed and the next
                // request creates a new instance.
                if (--users == 0) {
                    semaphores.remove(sync);
                }
            }
        }

    }

    /**
     * Get a lock for an object. The thread will wait until the lock is available. Use the lock in a try block that will release the lock even on exceptions.
     * Sample:
     * 
     * <pre>
     * try (Lock s = ThreadUtils.getLock(mySyncObject)) {
     *     // do sync actions
     * }
     * </pre>
     * 
     * @param sync as object to sync
     * @return an active lock
     */
    @Nonnull
    public static Lock getLock(Object sync) {
        Lock lock;
        // Counting this user before waiting keeps the entry in the map, so a concurrent close
        // cannot remove it and hand another thread a different Lock for the same object.
        synchronized (locks) {
            lock = locks.get(sync);
            if (lock == null) {
                lock = new Lock(sync);
                locks.put(sync, lock);
            }
            lock.users++;
        }
        // The wait happens outside the map monitor, so other threads can still get or release
        // locks for other objects meanwhile.
        lock.lock();
        return lock;
    }

    /**
     * Get a lock for an object. If the lock is held by another thread null is returned. Use the lock in a try block that will release the lock even on exceptions. Sample:
     * 
     * <pre>
     * try (Lock s = ThreadUtils.tryLock(mySyncObject)) {
     *     if( s != null){
     *        // do sync actions
     *     }
     * }
     * </pre>
     * 
     * @param sync as object to sync
     * @return an active lock or null
     */
    @Nullable
    public static Lock tryLock(Object sync) {
        Lock lock;
        synchronized (locks) {
            lock = locks.get(sync);
            if (lock == null) {
                lock = new Lock(sync);
                locks.put(sync, lock);
            }
            lock.users++;
        }
        if (lock.tryLock()) {
            return lock;
        } else {
            // The count raised above is undone when the lock is busy, so an unused entry does not
            // stay in the map.
            synchronized (locks) {
                if (--lock.users == 0) {
                    locks.remove(sync);
                }
            }
            return null;
        }
    }

    /**
     * A closable ReentrantLock
     */
    public static class Lock extends ReentrantLock implements Closeable {

        private Object sync;

        /**
         * The number of threads holding or waiting for this lock, counting each reentrant
         * acquisition. The map entry is removed at zero.
         */
        private int users;

        /**
         * Create
         * 
         * @param sync the sync object
         */
        Lock(Object sync) {
            // false means the lock is non-fair.
            super(false);
            this.sync = sync;
        }

        @Override
        public void close() {
            // Each close releases one hold and one user. A thread that called getLock twice on the
            // same object must close twice.
            super.unlock();
            synchronized (locks) {
                if (--users == 0) {
                    locks.remove(sync);
                }
            }
        }

        /**
         * A direct unlock goes through close so that the user count stays in step. Calling both
         * unlock and close releases twice.
         */
        @Override
        public void unlock() {
            close();
        }

    }

    /**
     * Adds a threaddump to stream.
     * 
     * @param stream outputstream
     * @throws IOException thrown if the stream is not writeable
     */
    public static void threadDump(OutputStream stream) throws IOException {
        // Nothing here flushes or closes the wrapper.
        threadDump(new UTF8StreamWriter(stream));
    }

    /**
     * Adds a threaddump to writer.
     * 
     * @param writer writer
     * @throws IOException thrown if the stream is not writeable
     */
    public static void threadDump(Writer writer) throws IOException {
        // Both flags are true so that the locked monitors and synchronizers printed below are
        // collected.
        ThreadInfo[] threadInfos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
        for (ThreadInfo info : threadInfos) {
            writer.write(threadInfoToString(info));
        }
    }

    /**
     * Convert a {@link ThreadInfo} to a string
     * 
     * @param info the {@link ThreadInfo}
     * @return the info
     */
    public static String threadInfoToString(ThreadInfo info) {
        StringBuilder sb = new StringBuilder("\"" + info.getThreadName() + "\"" + " Id=" + info.getThreadId() + " " + info.getThreadState());

        if (info.getLockName() != null) {
            sb.append(" on " + info.getLockName());
        }
        if (info.getLockOwnerName() != null) {
            sb.append(" owned by \"" + info.getLockOwnerName() + "\" Id=" + info.getLockOwnerId());
        }
        if (info.isSuspended()) {
            sb.append(" (suspended)");
        }
        if (info.isInNative()) {
            sb.append(" (in native)");
        }
        sb.append('\n');
        int i = 0;
        StackTraceElement[] stackTrace = info.getStackTrace();
        for (; i < stackTrace.length; i++) {
            StackTraceElement ste = stackTrace[i];
            sb.append("\tat " + ste.toString());
            sb.append('\n');
            // The lock being waited for is printed only below the top frame, where the thread is
            // blocked.
            if (i == 0 && info.getLockInfo() != null) {
                Thread.State ts = info.getThreadState();
                switch (ts) {
                    case BLOCKED:
                        sb.append("\t-  blocked on " + info.getLockInfo());
                        sb.append('\n');
                        break;
                    case WAITING:
                        sb.append("\t-  waiting on " + info.getLockInfo());
                        sb.append('\n');
                        break;
                    case TIMED_WAITING:
                        sb.append("\t-  waiting on " + info.getLockInfo());
                        sb.append('\n');
                        break;
                    default:
                }
            }

            for (MonitorInfo mi : info.getLockedMonitors()) {
                // Each monitor is listed below the frame at the depth where it was locked.
                if (mi.getLockedStackDepth() == i) {
                    sb.append("\t-  locked " + mi);
                    sb.append('\n');
                }
            }

        }
        if (i < stackTrace.length) {
            sb.append("\t...");
            sb.append('\n');
        }

        // This local shadows the static locks map within this method.
        LockInfo[] locks = info.getLockedSynchronizers();
        if (locks.length > 0) {
            sb.append("\n\tNumber of locked synchronizers = " + locks.length);
            sb.append('\n');
            for (LockInfo li : locks) {
                sb.append("\t- " + li);
                sb.append('\n');
            }
        }
        sb.append('\n');
        return sb.toString();
    }
}
