package obvatia.bl.invgen;

import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;

/**
 * Parameters of a direct invoicing run of route controls.
 */
public class InvoiceParametersForDirectDTO extends InvoiceParametersForGlobalUseDTO {
    private static final long serialVersionUID = 1L;

    /** 1 invoices the stops by customer number, any other value by stop number */
    private int sorttype;
    /** soil tickets are made and exported after the run */
    private boolean soiltickets;

    public int getSorttype() {
        return sorttype;
    }

    public void setSorttype(int sorttype) {
        this.sorttype = sorttype;
    }

    public boolean isSoiltickets() {
        return soiltickets;
    }

    public void setSoiltickets(boolean soiltickets) {
        this.soiltickets = soiltickets;
    }
}
