package obvatia.dal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean class or method whose calls run inside a pooled transaction bound to the thread
 * (see {@link TransactionBinder}). A method annotation wins over the class annotation.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface AbsTransactional
{
   AbsPropagation propagation() default AbsPropagation.REQUIRED;

   /** Commit after a normal return, when this call opened the transaction. */
   boolean doCommit() default false;

   /**
    * Exceptions of these types reach the caller unchanged. Other checked exceptions are turned into
    * a ServerArchipelException where the method declares one.
    */
   Class<? extends Throwable>[] throwToClient() default {};
}
