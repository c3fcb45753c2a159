/*
 * Wraps a Job with an id, weight, lifecycle state, timing data, sub-job links and a result future.
 * Callers drive the lifecycle through the on* methods: each stores the new state and posts a
 * state-change event via EventDispatcher, and onFinish, onFailed and onTerminate also settle the
 * future and notify the static done listeners. The future is a CancellableFuture whose delegate
 * carries the result while a mirror, completed alongside it, forwards completion to the callback
 * set by setJobManagerInternal. The thread-pool work items saved by onStarting, onPausing and
 * onTerminating are what hardKill() cancels.
 */
package com.inet.thread.job.manager;

import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.thread.BaseRunnableSession;
import com.inet.thread.EventDispatcher;
import com.inet.thread.RunnableSession;
import com.inet.thread.ThreadPool;
import com.inet.thread.ThreadPoolCompletableFuture;
import com.inet.thread.job.Job;
import com.inet.thread.job.JobDoneListener;
import com.inet.thread.job.JobInfo;
import com.inet.thread.job.ManageableJobState;
import com.inet.thread.job.TerminatedBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * RT is the result type; JT is the concrete job type that produces it.
 */
public class ManageableJob<RT, JT extends Job<RT>>{

    /**
     * Outcome values for callState and pauseState; callFinishedWith and pauseFinishedWith each
     * reject the values that cannot end their phase.
     */
    public enum ThreadState {
        RETURNED, ALREADY_FINISHED, THREW, RUNNING, TERMINATED_BY_PAUSING
    }

    /**
     * Example: a weight of 500 counts as 50 while sub-jobs exist; integer division makes weights
     * below 10 count as 0.
     */
    private static final int RUNNING_TO_IDLE_FACTOR = 10; // divide weight and memory of jobs with sub jobs by this number

    private final JT jobInstance;
    private final String jobId;
    private int weight;
    private ManageableJobState state;
    private final long submittedAt;
    /**
     * -1 marks "not started yet"; startTime() maps it to an empty Optional.
     */
    private long startTimeMillis = -1;
    private String webUserName;
    private final String clientIp;
    /**
     * Must be set before the job completes, because the mirror's completion handler calls it
     * without a null check.
     */
    private JobManagerCompleteCallback<RT> completeCallback;

    /**
     * Null outside a pause; RUNNING while pausing, then the outcome set by pauseFinishedWith.
     */
    private ThreadState pauseState = null;
    /**
     * Null before onStart and after onPaused; RUNNING from onStart until callFinishedWith.
     */
    private ThreadState callState = null;
    private RT resultOfCallWhilePausing;
    /**
     * Stored zero-based; listeners receive it plus one, so -1 arrives as 0 and the first waiting
     * slot as 1.
     */
    private int waitingPosition = -1; // figure out how many jobs are in front of this job when in WAITING state; -1 for other states
    private TerminatedBy terminatedBy;

    /**
     * Shared by every job; the copy-on-write list lets notifyJobDone iterate while listeners are
     * added elsewhere.
     */
    static final List<JobDoneListener> doneListeners = new CopyOnWriteArrayList<>();

    // sub jobs
    private ManageableJob<?, ?> parentJob;
    /**
     * Handed out by completableFuture(); its delegate holds the job result.
     */
    private CancellableFuture future;
    private List<ManageableJob<?, ?>> subJobs = new ArrayList<>();

    /**
     * These stay null until the matching on* call; hardKill() skips any that are null.
     */
    private ThreadPool.Work<RT> mainWork;
    private ThreadPool.Work<Object> terminateWork;
    private ThreadPool.Work<Object> pauseWork;

    /**
     * Throws IllegalArgumentException if defaultWeight is outside 0..1000. Registering in JobStore
     * last makes the stall timer start at construction.
     */
    ManageableJob(JT job, int defaultWeight) {
        state = ManageableJobState.READY;
        this.jobInstance = job;
        setWeight(defaultWeight); // ensures that weight is within bounds
        submittedAt = System.currentTimeMillis();
        jobId = UUID.randomUUID().toString();
        this.future = new CancellableFuture(new ThreadPoolCompletableFuture<>(() -> job.getSession()));
        // The mirror is completed by CancellableFuture.complete, completeExceptionally and cancel,
        // so each of these reaches completeCallback.
        this.future.mirror.whenComplete((x, y) -> {
            completeCallback.whenComplete(x, y);
        });

        // The user name is set only when the session is a BaseRunnableSession with WebUserInfo;
        // otherwise userName() returns null.
        RunnableSession session = job.getSession();
        if (session instanceof BaseRunnableSession) {
            WebUserInfo webUserInfo = WebUserInfoFactory.getWebUserInfo((BaseRunnableSession) session);
            if (webUserInfo != null) {
                webUserName = webUserInfo.getWebUserName();
            }
        }
        clientIp = job.clientAddress();
        JobStore.add(job);
    }

    public void setJobManagerInternal(JobManagerCompleteCallback<RT> jobManagerInternal) {
        this.completeCallback = jobManagerInternal;
    }

    public String uuid() {
        return jobId;
    }

    /**
     * @return time of submit in millis
     */
    public long submitDate() {
        return submittedAt;
    }

    /**
     * return time where the job has been started in millis
     * @return empty, if job was not started yet
     */
    public Optional<Long> startTime() {
      // -1 is the not-started value set by the field initializer; recordStartTime() replaces it.
      return startTimeMillis == -1 ? Optional.empty() : Optional.of(startTimeMillis);
    }

    /**
     * Remember startTime of Job. This method should be called whenever job changes from WAITING to STARTED state.
     */
    private void recordStartTime() {
        this.startTimeMillis = System.currentTimeMillis();
    }

    /**
     * this weight determines how much a job counts towards the max number of jobs for a user
     * @return a number between 0 and 1000
     */
    public int weight() {
      // Divides the stored weight by RUNNING_TO_IDLE_FACTOR while at least one sub-job is
      // attached.
      if (subJobs.size() > 0) {
        return weight / RUNNING_TO_IDLE_FACTOR; // the weight is less when the job has sub jobs
      } else {
        return weight;
      }
    }

    /**
     * this weight determines how much a job counts towards the max number of jobs for a user
     * @param weight must be between 0 and 1000
     */
    public void setWeight(int weight) {
        // Both bounds are inclusive, so 0 and 1000 are accepted.
        if (weight < 0) {
            throw new IllegalArgumentException("weight must not be negative");
        }
        if (weight > 1000) {
            throw new IllegalArgumentException("weight must not be greater than 1000");
        }
        this.weight = weight;
    }

    public void setTerminatedBy(TerminatedBy terminatedBy) {
        this.terminatedBy = terminatedBy;
    }

    public TerminatedBy getTerminatedBy() {
        return terminatedBy;
    }

    /**
     * @return the current state of this job
     */
    @Nonnull
    public ManageableJobState manageableJobState() {
        return state;
    }

    public boolean is(ManageableJobState state) {
      // state is never null: the constructor sets READY and every setState call passes a constant.
      return this.state.equals(state);
    }


    /**
     * can be used by the scheduler
     */
    public JT job() {
        return jobInstance;
    }

    /**
     * -1 marks the job as no longer in the waiting queue; the event carries STARTED with position
     * 0.
     */
    public void onStart() {
        setState(ManageableJobState.STARTED);
        recordStartTime();
        callState = ThreadState.RUNNING;
        notifyWaitingPositionChanged(-1);
    }

    /**
     * mainWork is saved so hardKill() can cancel it.
     */
    public void onStarting(ThreadPool.Work<RT> mainWork) {
        this.mainWork = mainWork;
        setState(ManageableJobState.STARTING);
        notifyWaitingPositionChanged(-1);
    }

    /**
     * The future is completed on the event queue, so it settles after this method returns. Through
     * the mirror, completeCallback receives the cause.
     */
    public void onFailed(Throwable cause) {
        setState(ManageableJobState.FAILED);
        EventDispatcher.submitEvent(() -> future.completeExceptionally(cause));
        notifyWaitingPositionChanged(-1);
        notifyJobDone();
    }

    /**
     * Re-sends the stored waiting position instead of -1, and clears both call and pause outcomes
     * for the next run.
     */
    public void onPaused() {
        setState(ManageableJobState.PAUSED);
        callState = null;
        pauseState = null;
        notifyWaitingPositionChanged(waitingPosition);
    }

    /**
     * pauseWork is saved for hardKill(); pauseState is RUNNING until pauseFinishedWith is called.
     */
    public void onPausing(ThreadPool.Work<Object> pauseWork) {
        this.pauseWork = pauseWork;
        setState(ManageableJobState.PAUSING);
        pauseState = ThreadState.RUNNING;
        notifyWaitingPositionChanged(-1);
    }

    private void setState(ManageableJobState newState) {
        this.state = newState;
    }

    /**
     * Cancelling the returned future only cancels the mirror: completeCallback gets a
     * CancellationException, the delegate keeps its state and cancel returns true.
     */
    public CompletableFuture<RT> completableFuture() {
      return future;
    }

    /**
     * The result goes through CancellableFuture.complete, so both the mirror and the delegate
     * receive it.
     */
    public void onFinish(RT result) {
        setState(ManageableJobState.FINISHED);
        EventDispatcher.submitEvent(() -> future.complete(result));

        notifyWaitingPositionChanged(-1);
        notifyJobDone();
    }

    /**
     * Cancels the delegate directly, so the mirror and completeCallback are not triggered here,
     * while isCancelled() becomes true.
     */
    public void onTerminate() {
        setState(ManageableJobState.TERMINATED);
        EventDispatcher.submitEvent(() -> future.delegate.cancel(false));
        notifyWaitingPositionChanged(-1);
        notifyJobDone();
    }

    /**
     * Once the job is in TERMINATING, JobObserver starts its hard-kill countdown; terminateWork is
     * what hardKill() cancels.
     */
    public void onTerminating(ThreadPool.Work<Object> terminateWork){
        this.terminateWork = terminateWork;
        setState(ManageableJobState.TERMINATING);
        notifyWaitingPositionChanged(-1);
    }


    /**
     * @return estimated memory
     */
    public int estimatedMemory() {
        // Example: an estimate of 2048 is reported as 204 while sub-jobs exist.
        int rawEstimate = jobInstance.estimatedMemory();
        return subJobs.size() > 0 ? rawEstimate / RUNNING_TO_IDLE_FACTOR : rawEstimate;
    }

    /**
     * @return name of the web user of the session of this job
     */
    public String userName() {
        return webUserName;
    }

    public String getClientIp() {
        return clientIp;
    }

    /**
     * @return null if call() has not yet started, ALREADY_FINISHED if the job was already finished during start
     * or running if call() has started, and something else if call() has ended.
     */
    public ThreadState stateOfCall() {
        return callState;
    }


    /**
     * @return meaningful pause state only if state is PAUSING
     */
    public ThreadState stateOfPause() {
        return pauseState;
    }

    /**
     * Only RETURNED, THREW or TERMINATED_BY_PAUSING are accepted; anything else throws
     * IllegalArgumentException.
     */
    public void callFinishedWith(ThreadState state) {
        if (state == ThreadState.ALREADY_FINISHED) {
            throw new IllegalArgumentException("Call cannot end with ALREADY_FINISHED");
        }
        if (state == ThreadState.RUNNING) {
            throw new IllegalArgumentException("RUNNING is not finished");
        }
        callState = state;
    }

    /**
     * Only RETURNED, ALREADY_FINISHED or THREW are accepted; anything else throws
     * IllegalArgumentException.
     */
    public void pauseFinishedWith(ThreadState state) {
        if (state == ThreadState.TERMINATED_BY_PAUSING) {
            throw new IllegalArgumentException("Pause cannot end with TERMINATED_BY_PAUSE");
        }
        if (state == ThreadState.RUNNING) {
            throw new IllegalArgumentException("RUNNING is not finished");
        }
        pauseState = state;
    }

    public RT getResultOfCallWhilePausing() {
        return resultOfCallWhilePausing;
    }

    public void setResultOfCallWhilePausing(RT resultOfCallWhilePausing) {
        this.resultOfCallWhilePausing = resultOfCallWhilePausing;
    }

    /**
     * Notifies the job if its position in the waiting queue has changed.
     * @param currentWaitingIndex index of this job in the waiting queue
     */
    public void sendStatusChangeIfWaitingPositionChanged(int currentWaitingIndex) {
        // Comparing with the stored position avoids posting events for queue scans that did not
        // move this job.
        if (currentWaitingIndex != waitingPosition) {
            // waiting position changed => inform listeners
            notifyWaitingPositionChanged(currentWaitingIndex);
        }
    }

    /**
     * The position is stored at once, and the current state is copied into a local so the queued
     * event reports the state at call time even if later transitions run first.
     */
    private void notifyWaitingPositionChanged(int waitingPosition) {
        this.waitingPosition = waitingPosition;

        ManageableJobState state = this.state; // state now (other order when executed in event queue)
        // A listener exception is caught and logged so it does not escape into the event queue.
        EventDispatcher.submitEvent(() -> {
            try {
                if (JobManager.LOGGER.isDebug()) {
                    JobManager.LOGGER.debug(String.format("State for %s is %s (%d)", jobInstance.name(), state.toString(), waitingPosition + 1));
                }
                jobInstance.jobStateChanged(state, waitingPosition + 1);
            } catch (Throwable t) { // guard against programming errors
              JobManager.LOGGER.error("Job StatusChangeListener threw exception:");
                JobManager.LOGGER.error(t);
            }
        });
    }

    private void notifyJobDone() {
        // The JobInfo snapshot is built on the calling thread before the event is queued, so
        // listeners see the job as it was at completion.
        JobInfo job = JobInfo.from(this);
        EventDispatcher.submitEvent(() -> {
            // Each listener gets its own try block, so one failing listener does not keep the
            // others from being called.
            for (JobDoneListener doneListener : doneListeners) {
                try {
                    doneListener.jobDone(job);
                } catch (Throwable t) {
                    JobManager.LOGGER.error("JobDoneListener threw exception:");
                    JobManager.LOGGER.error(t);
                }
            }
        });
    }

    public ManageableJob<?, ?> getParentJob() {
        return parentJob;
    }

    /**
     * The calls recurse once: setParentJob calls adoptSubJob, which calls setParentJob again, and
     * there needToAdopt is false, so the recursion stops. Only the new parent's list is updated;
     * removal from a former parent goes through removeSubJob.
     */
    public void setParentJob(@Nonnull ManageableJob<?,?> parentJob) {

        boolean needToAdopt = parentJob != this.parentJob;
        this.parentJob = parentJob;
        if (needToAdopt) {
            parentJob.adoptSubJob(this);
        }
    }

    /**
     * Locks the parent; the contains check keeps a sub-job from being listed twice.
     */
    private synchronized void adoptSubJob(@Nonnull ManageableJob<?, ?> subJob) {
        if (!subJobs.contains(subJob)) {
            subJobs.add(subJob);
        }
        subJob.setParentJob(this);
    }

    public synchronized void removeSubJob(@Nonnull ManageableJob<?, ?> subJob) {
        subJobs.remove(subJob);
    }

    public boolean hasSubJobs() {
        return subJobs.size() > 0;
    }

    @Nonnull
    public synchronized List<ManageableJob<?, ?>> getSubJobs() {
      // Returns a copy, so callers can iterate without holding this job's lock.
      return new ArrayList<>(subJobs);
    }

    /**
     * Each saved work item is tried in turn; a refused cancel is only logged and does not stop the
     * remaining attempts.
     */
    public void hardKill() {
      if (mainWork != null) {
        if (!mainWork.cancel()) {
          JobManager.LOGGER.warn("[Hard Kill] Cannot stop Main-Thread of " + job().name());
        }
      }
      if (pauseWork != null) {
        if (!pauseWork.cancel()) {
          JobManager.LOGGER.warn("[Hard Kill] Cannot stop Pause-Thread of " + job().name());
        }
      }
      if (terminateWork != null) {
        if (!terminateWork.cancel()) {
          JobManager.LOGGER.warn("[Hard Kill] Cannot stop Terminate-Thread of " + job().name());
        }
      }
    }

    /**
     * Extends CompletableFuture but keeps no state of its own: reads and chained stages go to
     * delegate, while complete and completeExceptionally settle both delegate and mirror.
     */
    private class CancellableFuture extends CompletableFuture<RT> {

      /**
       * The initial instance is replaced by the constructor argument.
       */
      private CompletableFuture<RT> delegate = new CompletableFuture<>();

      /**
       * Exists only to carry completion to the handler registered in the ManageableJob
       * constructor.
       */
      private CompletableFuture<RT> mirror = new CompletableFuture<>();

      private CancellableFuture(CompletableFuture<RT> cf) {
        this.delegate = cf;
      }

      @Override
      public boolean isDone() {
        return delegate.isDone();
      }

      @Override
      public RT get() throws InterruptedException, ExecutionException {
        return delegate.get();
      }

      @Override
      public RT get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
      }

      @Override
      public RT join() {
        return delegate.join();
      }

      @Override
      public RT getNow(RT valueIfAbsent) {
        return delegate.getNow(valueIfAbsent);
      }

      @Override
      public boolean complete(RT value) {
        // The mirror is completed first, so completeCallback runs on this thread before the
        // delegate and its dependent stages are completed; the return value comes from the
        // delegate.
        this.mirror.complete(value);
        return delegate.complete(value);
      }

      @Override
      public boolean completeExceptionally(Throwable ex) {
        this.mirror.completeExceptionally(ex);
        return delegate.completeExceptionally(ex);
      }

      @Override
      public <U> CompletableFuture<U> thenApply(Function<? super RT, ? extends U> fn) {
        return delegate.thenApply(fn);
      }

      @Override
      public <U> CompletableFuture<U> thenApplyAsync(Function<? super RT, ? extends U> fn) {
        return delegate.thenApplyAsync(fn);
      }

      @Override
      public <U> CompletableFuture<U> thenApplyAsync(Function<? super RT, ? extends U> fn, Executor executor) {
        return delegate.thenApplyAsync(fn, executor);
      }

      @Override
      public CompletableFuture<Void> thenAccept(Consumer<? super RT> action) {
        return delegate.thenAccept(action);
      }

      @Override
      public CompletableFuture<Void> thenAcceptAsync(Consumer<? super RT> action) {
        return delegate.thenAcceptAsync(action);
      }

      @Override
      public CompletableFuture<Void> thenAcceptAsync(Consumer<? super RT> action, Executor executor) {
        return delegate.thenAcceptAsync(action, executor);
      }

      @Override
      public CompletableFuture<Void> thenRun(Runnable action) {
        return delegate.thenRun(action);
      }

      @Override
      public CompletableFuture<Void> thenRunAsync(Runnable action) {
        return delegate.thenRunAsync(action);
      }

      @Override
      public CompletableFuture<Void> thenRunAsync(Runnable action, Executor executor) {
        return delegate.thenRunAsync(action, executor);
      }

      @Override
      public <U, V> CompletableFuture<V> thenCombine(CompletionStage<? extends U> other,
                                                     BiFunction<? super RT, ? super U, ? extends
                                                         V> fn) {
        return delegate.thenCombine(other, fn);
      }

      @Override
      public <U, V> CompletableFuture<V> thenCombineAsync(CompletionStage<? extends U> other,
                                                          BiFunction<? super RT, ? super U, ? extends
                                                              V> fn) {
        return delegate.thenCombineAsync(other, fn);
      }

      @Override
      public <U, V> CompletableFuture<V> thenCombineAsync(CompletionStage<? extends U> other,
                                                          BiFunction<? super RT, ? super U, ? extends
                                                              V> fn, Executor executor) {
        return delegate.thenCombineAsync(other, fn, executor);
      }

      @Override
      public <U> CompletableFuture<Void> thenAcceptBoth(CompletionStage<? extends U> other,
                                                        BiConsumer<? super RT, ? super U> action) {
        return delegate.thenAcceptBoth(other, action);
      }

      @Override
      public <U> CompletableFuture<Void> thenAcceptBothAsync(CompletionStage<? extends U> other,
                                                             BiConsumer<? super RT, ? super U> action) {
        return delegate.thenAcceptBothAsync(other, action);
      }

      @Override
      public <U> CompletableFuture<Void> thenAcceptBothAsync(CompletionStage<? extends U> other,
                                                             BiConsumer<? super RT, ? super U> action, Executor executor) {
        return delegate.thenAcceptBothAsync(other, action, executor);
      }

      @Override
      public CompletableFuture<Void> runAfterBoth(CompletionStage<?> other, Runnable action) {
        return delegate.runAfterBoth(other, action);
      }

      @Override
      public CompletableFuture<Void> runAfterBothAsync(CompletionStage<?> other, Runnable action) {
        return delegate.runAfterBothAsync(other, action);
      }

      @Override
      public CompletableFuture<Void> runAfterBothAsync(CompletionStage<?> other, Runnable action, Executor executor) {
        return delegate.runAfterBothAsync(other, action, executor);
      }

      @Override
      public <U> CompletableFuture<U> applyToEither(CompletionStage<? extends RT> other,
                                                    Function<? super RT, U> fn) {
        return delegate.applyToEither(other, fn);
      }

      @Override
      public <U> CompletableFuture<U> applyToEitherAsync(CompletionStage<? extends RT> other,
                                                         Function<? super RT, U> fn) {
        return delegate.applyToEitherAsync(other, fn);
      }

      @Override
      public <U> CompletableFuture<U> applyToEitherAsync(CompletionStage<? extends RT> other,
                                                         Function<? super RT, U> fn, Executor executor) {
        return delegate.applyToEitherAsync(other, fn, executor);
      }

      @Override
      public CompletableFuture<Void> acceptEither(CompletionStage<? extends RT> other,
                                                  Consumer<? super RT> action) {
        return delegate.acceptEither(other, action);
      }

      @Override
      public CompletableFuture<Void> acceptEitherAsync(CompletionStage<? extends RT> other,
                                                       Consumer<? super RT> action) {
        return delegate.acceptEitherAsync(other, action);
      }

      @Override
      public CompletableFuture<Void> acceptEitherAsync(CompletionStage<? extends RT> other,
                                                       Consumer<? super RT> action, Executor executor) {
        return delegate.acceptEitherAsync(other, action, executor);
      }

      @Override
      public CompletableFuture<Void> runAfterEither(CompletionStage<?> other, Runnable action) {
        return delegate.runAfterEither(other, action);
      }

      @Override
      public CompletableFuture<Void> runAfterEitherAsync(CompletionStage<?> other, Runnable action) {
        return delegate.runAfterEitherAsync(other, action);
      }

      @Override
      public CompletableFuture<Void> runAfterEitherAsync(CompletionStage<?> other, Runnable action, Executor executor) {
        return delegate.runAfterEitherAsync(other, action, executor);
      }

      @Override
      public <U> CompletableFuture<U> thenCompose(Function<? super RT, ? extends CompletionStage<U>> fn) {
        return delegate.thenCompose(fn);
      }

      @Override
      public <U> CompletableFuture<U> thenComposeAsync(Function<? super RT, ? extends CompletionStage<U>> fn) {
        return delegate.thenComposeAsync(fn);
      }

      @Override
      public <U> CompletableFuture<U> thenComposeAsync(Function<? super RT, ? extends CompletionStage<U>> fn, Executor executor) {
        return delegate.thenComposeAsync(fn, executor);
      }

      @Override
      public CompletableFuture<RT> whenComplete(BiConsumer<? super RT, ? super Throwable> action) {
        return delegate.whenComplete(action);
      }

      @Override
      public CompletableFuture<RT> whenCompleteAsync(BiConsumer<? super RT, ? super Throwable> action) {
        return delegate.whenCompleteAsync(action);
      }

      @Override
      public CompletableFuture<RT> whenCompleteAsync(BiConsumer<? super RT, ? super Throwable> action, Executor executor) {
        return delegate.whenCompleteAsync(action, executor);
      }

      @Override
      public <U> CompletableFuture<U> handle(BiFunction<? super RT, Throwable, ? extends U> fn) {
        return delegate.handle(fn);
      }

      @Override
      public <U> CompletableFuture<U> handleAsync(BiFunction<? super RT, Throwable, ? extends U> fn) {
        return delegate.handleAsync(fn);
      }

      @Override
      public <U> CompletableFuture<U> handleAsync(BiFunction<? super RT, Throwable, ? extends U> fn, Executor executor) {
        return delegate.handleAsync(fn, executor);
      }

      @Override
      public CompletableFuture<RT> toCompletableFuture() {
        return delegate.toCompletableFuture();
      }

      @Override
      public CompletableFuture<RT> exceptionally(Function<Throwable, ? extends RT> fn) {
        return delegate.exceptionally(fn);
      }

      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
        // The argument is ignored; only the mirror is cancelled, and the result is always true.
        ManageableJob.this.future.mirror.cancel(true);
        return true;
      }

      @Override
      public boolean isCancelled() {
        // Reflects the delegate, so this is true after onTerminate but stays false after cancel().
        return delegate.isCancelled();
      }

      @Override
      public boolean isCompletedExceptionally() {
        return delegate.isCompletedExceptionally();
      }

      @Override
      public void obtrudeValue(RT value) {
        delegate.obtrudeValue(value);
      }

      @Override
      public void obtrudeException(Throwable ex) {
        delegate.obtrudeException(ex);
      }

      @Override
      public int getNumberOfDependents() {
        return delegate.getNumberOfDependents();
      }

      @Override
      public String toString() {
        return "Wrapper of :" + delegate.toString();
      }
    }

}
