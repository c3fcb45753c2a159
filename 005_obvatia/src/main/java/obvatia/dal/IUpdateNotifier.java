package obvatia.dal;

/**
 * Told by the connection proxy that a statement changing data has run.
 */
public interface IUpdateNotifier
{
   void updateExecuted();
}
