package obvatia.bl;

/**
 * Server-wide switches.
 */
public final class ServerMgr
{
   /**
    * Test mode: Transaction.commit() only logs and commits nothing, so a run leaves the database as
    * it was. Set by the system property "obvatia.noCommit" at start.
    */
   public static boolean noCommit = Boolean.getBoolean("obvatia.noCommit");

   private ServerMgr()
   {
   }
}
