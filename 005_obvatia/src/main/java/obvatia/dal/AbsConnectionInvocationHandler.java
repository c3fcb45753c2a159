package obvatia.dal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Handler of the connection proxy a Transaction hands out. Every call goes to the real connection;
 * the statements it creates are wrapped so that a statement changing data tells the notifier
 * (the owning transaction), which then expects a commit or rollback before release.
 */
public class AbsConnectionInvocationHandler implements InvocationHandler
{
   private final IUpdateNotifier notifier;

   private Connection connection;

   public AbsConnectionInvocationHandler(final IUpdateNotifier notifier)
   {
      this.notifier = notifier;
   }

   public void setConnection(final Connection connection)
   {
      this.connection = connection;
   }

   public Connection getConnection()
   {
      return connection;
   }

   @Override
   public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
   {
      final Object result = forward(connection, method, args);
      if (result instanceof Statement)
      {
         final Class<?> type = result instanceof CallableStatement ? CallableStatement.class
               : result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
         return Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class[] { type },
               new StatementHandler((Statement) result));
      }
      return result;
   }

   private static Object forward(final Object target, final Method method, final Object[] args) throws Throwable
   {
      try
      {
         return method.invoke(target, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }
   }

   /**
    * Forwards to the real statement and reports executeUpdate, executeBatch and an execute that
    * returned no result set.
    */
   private class StatementHandler implements InvocationHandler
   {
      private final Statement statement;

      StatementHandler(final Statement statement)
      {
         this.statement = statement;
      }

      @Override
      public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
      {
         final String name = method.getName();
         final Object result = forward(statement, method, args);
         if (name.equals("executeUpdate") || name.equals("executeLargeUpdate") || name.equals("executeBatch")
               || name.equals("executeLargeBatch") || (name.equals("execute") && Boolean.FALSE.equals(result)))
         {
            notifier.updateExecuted();
         }
         return result;
      }
   }
}
