package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown when no new session may be opened, for example while the server shuts down. A server
 * error like any other to callers that only declare ServerArchipelException.
 */
public class SessionLockedException extends ServerArchipelException
{
   private static final long serialVersionUID = 1L;

   public SessionLockedException(final String message)
   {
      super(message);
   }
}
