package obvatia.bl.invgen;

/**
 * Stops the invoicing of one object (for example a route control without customers to invoice);
 * the message is written to the run's log first, and the run goes on with the next object.
 */
public class InvoiceGenerationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvoiceGenerationException(InvoiceLogger log, String message) {
        super(message);
        if (log != null)
            log.write(message);
    }
}
