package obvatia.dal.transactiondebug;

import org.apache.log4j.Logger;

/**
 * Switch and sink of the transaction debug log. It is on when the system property
 * "obvatia.transactiondebug" is "true" or the log4j logger of this class is at DEBUG level.
 */
public final class TransactionDebugLogger
{
   private static final Logger logger = Logger.getLogger(TransactionDebugLogger.class);

   private static final TransactionDebugLogger instance = new TransactionDebugLogger();

   private TransactionDebugLogger()
   {
   }

   public static TransactionDebugLogger getInstance()
   {
      return instance;
   }

   public boolean isEnabled()
   {
      return Boolean.getBoolean("obvatia.transactiondebug") || logger.isDebugEnabled();
   }

   public void log(final String message)
   {
      logger.info(message);
   }
}
