package com.inet.thread.job;

import com.inet.annotations.JsonData;
import com.inet.thread.ThreadStackTrace;
import com.inet.thread.job.manager.ManageableJob;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Informations about a {@link com.inet.thread.job.manager.ManageableJob}.
 */
@JsonData
public class JobInfo implements Serializable {

    /**
     * the position if position is not set.
     */
    public final static int NOT_IN_QUEUE = 100000;

    private String name;

    private ManageableJobState state;

    private int progress;

    private long submitDate;

    private long elapsedExecutionTime;

    private String userName;

    private String uuid;

    /**
     * This stays null unless the info was made with stack traces.
     */
    private ArrayList<String> stackTraces;

    /**
     * Actual memory size used by this job. Usually 0 if the job is not started.
     */
    private long memorySize;

    /**
     * Swapped out memory size of this job. 0 if job is not swapped out.
     */
    private long swapSize;

    private long objectHandles;

    private String clientaddress;

    private int posInWaitingQueue;

    /**
     * Every info starts outside the queue; only the three-argument from() sets a real position.
     */
    private JobInfo() {
        this.posInWaitingQueue = NOT_IN_QUEUE;
    }

    /**
     * Generate a JobInfo with all thread stack elements.
     * 
     * @param job to be based on
     * @param stackTraces thread stack traces of the job
     * @param posInWaitingQueue the current position in the waiting queue, NOT_IN_QUEUE if not in a waiting queue
     * @return JobInfo the to be informed
     */
    public static JobInfo from(ManageableJob<?, ?> job, List<ThreadStackTrace> stackTraces, int posInWaitingQueue) {
        JobInfo info = from(job);
        // The traces are copied into strings at creation time, and later changes of the threads
        // are not seen.
        info.stackTraces = stackTracesAsStrings(stackTraces);
        // Positions below 1 count as not queued. For example, 0 or -3 becomes NOT_IN_QUEUE
        // (100000), while 2 stays 2.
        info.posInWaitingQueue = posInWaitingQueue < 1 ? NOT_IN_QUEUE : posInWaitingQueue;
        return info;
    }

    /**
     * Generate a JobInfo with out thread stack infos.
     * 
     * @param job the job
     * @return the JobInfo
     */
    public static JobInfo from(ManageableJob<?, ?> job) {
        JobInfo info = new JobInfo();
        info.name = job.job().name();
        info.state = job.manageableJobState();
        if (info.state == ManageableJobState.STARTED && !job.getSubJobs().isEmpty()) {
            // a started job with sub jobs is reported as waiting
            info.state = ManageableJobState.WAITING;
        }
        info.userName = job.userName();
        info.progress = job.job().progress();
        info.submitDate = job.submitDate();
        // The value is measured once at creation. A job started 1500 ms before gives 1500, and a
        // job never started gives 0.
        info.elapsedExecutionTime = job.startTime().map(t -> System.currentTimeMillis() - t).orElse(0L);
        info.uuid = job.uuid();
        info.memorySize = job.job().memorySize();
        info.swapSize = job.job().swapSize();
        info.objectHandles = job.job().objectHandles();
        info.clientaddress = job.getClientIp();
        return info;
    }

    /**
     * @return current progress value
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Actual memory size used by this job. Usually 0 if the job is not started.
     * 
     * @return the used memory size
     */
    public long getMemorySize() {
        return memorySize;
    }

    /**
     * Swapped out memory size of this job. 0 if job is not swapped out.
     * 
     * @return the swapped out memory size
     */
    public long getSwapSize() {
        return swapSize;
    }

    /**
     * @return number of known file handles
     */
    public long getObjectHandles() {
        return objectHandles;
    }

    /**
     * @return the client IP address
     */
    public String getClientaddress() {
        return clientaddress;
    }

    /**
     * Each thread becomes one string: a "THREAD NAME = " line, then one "at " line per frame.
     */
    private static ArrayList<String> stackTracesAsStrings(List<ThreadStackTrace> stackTraces) {
        ArrayList<String> res = new ArrayList<>();
        for (ThreadStackTrace stackTrace : stackTraces) {
            StringBuilder sb = new StringBuilder();
            sb.append("THREAD NAME = ").append(stackTrace.name()).append('\n');
            for (StackTraceElement stackElem : stackTrace.elements()) {
                sb.append("at ").append(stackElem).append('\n');
            }
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * @return unique identification
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @return current state
     */
    public ManageableJobState getState() {
        return state;
    }

    /**
     * @return simple name of the job
     */
    public String getName() {
        return name;
    }

    /**
     * @return the user who has started the job
     */
    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "Job " + name + " " + state;
    }

    /**
     * @param progress current progress value to set
     */
    public void setProgress(int progress) {
        // This is the only setter, so a snapshot's progress can be updated after creation while
        // the other values stay fixed.
        this.progress = progress;
    }

    /**
     * @return the position in the job queue, NOT_IN_QUEUE if not in waiting queue.
     */
    public int getPosInWaitingQueue() {
        return posInWaitingQueue;
    }

}
