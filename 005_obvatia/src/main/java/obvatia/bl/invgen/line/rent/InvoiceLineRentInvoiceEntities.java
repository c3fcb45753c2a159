package obvatia.bl.invgen.line.rent;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What the rent lines of one customer's invoice share; handed on with the customer's parameters.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentInvoiceEntities {
}
