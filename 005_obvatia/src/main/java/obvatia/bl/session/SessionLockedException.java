package obvatia.bl.session;

/**
 * Thrown when no new session may be opened, for example while the server shuts down.
 */
public class SessionLockedException extends Exception
{
   private static final long serialVersionUID = 1L;

   public SessionLockedException(final String message)
   {
      super(message);
   }
}
