package obvatia.dal;

/**
 * How a call marked with {@link AbsTransactional} uses the transaction bound to the current thread.
 */
public enum AbsPropagation
{
   /** Join the bound transaction, or take one from the pool and bind it for the call. */
   REQUIRED,
   /** Always take a fresh transaction from the pool; the bound one is suspended for the call. */
   REQUIRES_NEW,
   /** Run with whatever is bound, possibly no transaction at all. */
   SUPPORTS
}
