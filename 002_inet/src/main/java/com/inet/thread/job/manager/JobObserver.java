/*
 * Runs a daemon thread that wakes every checkIntervalMillis, reads the job timeout and hard-kill
 * timeout in seconds from configuration, and inspects each job the JobManager lists. A job not yet
 * terminating whose last JobStore progress is older than the timeout is terminated through the
 * manager. A job seen in TERMINATING state gets a TerminationRecord, and is hard-killed once if it
 * is still terminating after the hard-kill timeout. Records of jobs no longer listed are dropped
 * at the end of each round, and shutdown() stops the loop.
 */
package com.inet.thread.job.manager;

import com.inet.config.ConfigValue;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.thread.job.ManageableJobState;
import com.inet.thread.job.TerminatedBy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Observer-Thread that looks for stalled or timed-out Jobs
 */
public class JobObserver {

  /**
   * Pause between two check rounds; the first check happens only after one full interval.
   */
  private static int checkIntervalMillis = 60000;

  private static final ConfigValue<Integer> jobTimeoutConfig =
      new ConfigValue<>(ConfigKey.JOB_TIMEOUT);

  private static final ConfigValue<Integer> hardKillTimeoutConfig =
      new ConfigValue<>(ConfigKey.JOB_TIMEOUT_HARDKILL);

  /**
   * Written into terminatingSince after a hard kill so the hard-kill condition is false in later
   * rounds and hardKill() runs at most once per record.
   */
  private static final int KILLED = -2;

  /**
   * Remembers when the observer first saw a job in TERMINATING state, which is the start of the
   * hard-kill countdown.
   */
  private class TerminationRecord {
    private long terminatingSince;

    private TerminationRecord() {
      terminatingSince = System.currentTimeMillis();
    }
  }

  private JobManager jobManager;

  private boolean stopRequested;

  /**
   * Keyed by job uuid and touched only by the observer thread.
   */
  private Map<String, TerminationRecord> terminationRecords = new HashMap<>();

  private Thread observerThread;

  public JobObserver(JobManager jobManager) {
    this.jobManager = jobManager;
    startObserverThread();
  }

  private void startObserverThread() {
    observerThread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          try {
            // An interrupt from shutdown() ends the sleep early, so the stop flag is checked at
            // once.
            Thread.sleep(checkIntervalMillis);
          } catch (InterruptedException e) {
          }
          if (stopRequested) {
            return;
          }

          int timeout = jobTimeoutConfig.get();
          // A timeout below 1 skips the whole round, including hard kills and record cleanup.
          if (timeout < 1) {
            continue;
          }
          long hardKill = hardKillTimeoutConfig.get();

          List<ManageableJob<?, ?>> activeJobs = jobManager.getJobs();
          for (ManageableJob job : activeJobs) {
            TerminationRecord recordedState = terminationRecords.get(job.uuid());
            // Unknown job: either start its termination countdown or check it for a stall.
            if (recordedState == null) {
              if (job.is(ManageableJobState.TERMINATING)) {
                terminationRecords.put(job.uuid(), new TerminationRecord());
              } else if ((JobStore.get(job.job()).getLastProgressTimestamp() + (timeout * 1000L)) < System.currentTimeMillis()) {
                // Example: with timeout 300 and last progress at T, the job is terminated in the
                // first round after T + 300000 ms; a later round that sees it TERMINATING then
                // records it.
                jobManager.terminate(job.uuid(), TerminatedBy.byTimeout());
                JobManager.LOGGER.error(String.format("The Job \"%s\" will be terminated because it did not make any progress since %tc.",
                    job.job().name(), JobStore.get(job.job()).getLastProgressTimestamp()));
              }
            } else {
              // known job
              if (job.is(ManageableJobState.TERMINATING)) {
                // wait for a while
                if ((hardKill > 0) && ((recordedState.terminatingSince + (hardKill * 1000) < System.currentTimeMillis()) && recordedState.terminatingSince != KILLED)) {
                  // Example: with hardKill 120 and a record made at R, the kill happens in the
                  // first round after R + 120000 ms; a hardKill of 0 or less disables this.
                  JobManager.LOGGER.error(String.format("The Job \"%s\" will be hard-killed because it did not respond to termation since %tc." ,
                      job.job().name(), recordedState.terminatingSince));
                  recordedState.terminatingSince = KILLED;
                  job.hardKill();
                }
              } else {
                // A recorded job that has left TERMINATING is only logged while it is still
                // listed.
                JobManager.LOGGER.warn(String.format("[Observer] Job %s is %s", job.job().name(), job.manageableJobState()));
              }
            }
          }

          // clear deleted job instances
          Iterator<String> iterator = terminationRecords.keySet().iterator();
          // Drops records whose uuid is no longer among the active jobs, so the map does not grow
          // with finished jobs.
          while (iterator.hasNext()) {
            String hash = iterator.next();
            if (!containsJob(hash, activeJobs)) {
              iterator.remove();
            }
          }
        }
      }
    }, "JobObserver");
    // Daemon, so this thread does not keep the JVM alive.
    observerThread.setDaemon(true);
    observerThread.start();
  }

  /**
   * Linear scan comparing uuids.
   */
  private boolean containsJob(String jobId, List<ManageableJob<?, ?>> activeJobs) {
    return activeJobs.stream().anyMatch(j -> {
      return j.uuid().equals(jobId);
    });
  }


  /**
   * The interrupt wakes the sleeping thread, which then sees stopRequested and returns.
   */
  public void shutdown() {
    stopRequested = true;
    observerThread.interrupt();
  }

}
