package obvatia.dal;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * Runs calls marked with {@link AbsTransactional} in a pooled transaction bound to the thread:
 * REQUIRED joins the bound transaction or opens one, REQUIRES_NEW always opens one and suspends the
 * bound one for the call, SUPPORTS opens none. A transaction opened here is committed after a normal
 * return when doCommit is set, rolled back otherwise (also after an exception), and handed back to
 * the pool while it is still bound; then the suspended one is bound again.
 */
public class TransactionBinder implements MethodInterceptor
{
   /** A piece of work run by {@link #run}. */
   public interface Work<R>
   {
      R run() throws Throwable;
   }

   @Override
   public Object invoke(final MethodInvocation invocation) throws Throwable
   {
      final Method method = invocation.getMethod();
      final Class<?> targetClass = invocation.getThis() == null ? method.getDeclaringClass()
            : AopUtils.getTargetClass(invocation.getThis());
      final Method specific = AopUtils.getMostSpecificMethod(method, targetClass);
      AbsTransactional tx = AnnotatedElementUtils.findMergedAnnotation(specific, AbsTransactional.class);
      if (tx == null)
         tx = AnnotatedElementUtils.findMergedAnnotation(targetClass, AbsTransactional.class);
      if (tx == null || method.getDeclaringClass() == Object.class)
         return invocation.proceed();
      return run(tx.propagation(), tx.doCommit(), tx.throwToClient(), specific, invocation::proceed);
   }

   /**
    * Runs the work with the given transaction rules, as a call of an annotated method would. Tests
    * and jobs started outside a bean use it directly, e.g.
    * {@code TransactionBinder.run(AbsPropagation.REQUIRES_NEW, true, () -> pd.create(po))}.
    */
   public static <R> R run(final AbsPropagation propagation, final boolean doCommit, final Work<R> work) throws Throwable
   {
      return run(propagation, doCommit, null, null, work);
   }

   static <R> R run(final AbsPropagation propagation, final boolean doCommit, final Class<? extends Throwable>[] throwToClient,
         final Method method, final Work<R> work) throws Throwable
   {
      final Transaction outer = AppServer.getCurrentTransaction();
      final boolean open = propagation == AbsPropagation.REQUIRES_NEW || (propagation == AbsPropagation.REQUIRED && outer == null);
      if (!open)
         return work.run();

      final TransactionManager tm = TransactionManager.getInstance();
      final Session session = AppServer.getCurrentSession();
      final Transaction trans = tm.getTransaction(session == null ? 0 : session.getSysUserID());
      AppServer.setCurrentTransaction(trans);
      boolean failed = true;
      try
      {
         final R result = work.run();
         if (doCommit)
            Transaction.commit();
         failed = false;
         return result;
      }
      catch (Throwable t)
      {
         throw translate(t, throwToClient, method);
      }
      finally
      {
         if (!failed)
            trans.checkMissingCommitOrRollback();
         // closeTransaction rolls back what is not committed; it runs while trans is still bound.
         tm.closeTransaction(trans, failed);
         trans.logCloseOperation();
         AppServer.setCurrentTransaction(outer);
      }
   }

   /**
    * Exceptions listed in throwToClient, unchecked ones and ServerArchipelExceptions reach the caller
    * unchanged; another checked exception becomes a ServerArchipelException where the method
    * declares that type.
    */
   private static Throwable translate(final Throwable t, final Class<? extends Throwable>[] throwToClient, final Method method)
   {
      if (throwToClient != null)
      {
         for (Class<? extends Throwable> c : throwToClient)
         {
            if (c.isInstance(t))
               return t;
         }
      }
      if (t instanceof RuntimeException || t instanceof Error || t instanceof ServerArchipelException || method == null)
         return t;
      for (Class<?> declared : method.getExceptionTypes())
      {
         if (declared.isAssignableFrom(ServerArchipelException.class))
         {
            final ServerArchipelException sae = new ServerArchipelException(String.valueOf(t.getMessage()), t.getClass().getName());
            try
            {
               sae.initCause(t);
            }
            catch (IllegalStateException e)
            {
               // the exception already carries a cause
            }
            return sae;
         }
      }
      return t;
   }
}
