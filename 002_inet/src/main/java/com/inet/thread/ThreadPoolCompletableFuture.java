package com.inet.thread;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * A CompletableFuture whose asynchronous stages without an explicit executor run as sub works of
 * {@link ThreadPool#DEFAULT} in the session of the supplier, so that they see the locale, log id and
 * session values of that session.
 *
 * @param <T> the type of the result
 */
public class ThreadPoolCompletableFuture<T> extends CompletableFuture<T>
{

  private final Supplier<RunnableSession> sessionSupplier;

  /**
   * @param sessionSupplier gives the session in which the asynchronous stages run
   */
  public ThreadPoolCompletableFuture( Supplier<RunnableSession> sessionSupplier )
  {
    this.sessionSupplier = sessionSupplier;
  }

  @Override
  public Executor defaultExecutor()
  {
    return command -> ThreadPool.DEFAULT.startSubThread( command, sessionSupplier.get() );
  }

  @Override
  public <U> CompletableFuture<U> newIncompleteFuture()
  {
    return new ThreadPoolCompletableFuture<>( sessionSupplier );
  }
}
