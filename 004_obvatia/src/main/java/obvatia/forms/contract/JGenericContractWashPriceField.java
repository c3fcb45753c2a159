/*
 * Edits the wash price of a per-customer product list, building on the generic contract price
 * field. setParentPO checks that the parent takes this price at all, sets up the COG-only column
 * of the nested price table from the parent's charge-washes and billing settings, and then shows
 * either one current price or nothing. setGenericPrice shows a single price only when those
 * settings allow one kind of wash price. Otherwise it lists every current wash price in an HTML
 * tooltip and marks the field as multiple. The private predicates cast the inherited parentPO to
 * ProductListPerCustomer, so they need it set and of that type.
 */
package obvatia.forms.contract;

import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericWashPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.models.customer.GenericPriceTableModel;
import obvatia.models.customer.GenericWashPriceTableModel;
import obvatia.swing.JABSDateField;
import obvatia.swing.table.DateCellEditor;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.RealCellEditor;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JGenericContractWashPriceField extends JGenericContractPriceField {

	public JGenericContractWashPriceField() {
		super(1);
	}

	public JGenericContractWashPriceField(int type, int washPriceType,
			ContractPricesContainer parentPriceContainer) {
		super(type, washPriceType, parentPriceContainer);
	}

	@Override
	public GenericPrice createGeneralPriceObject() {
		// Delegates to the inherited createPriceObject and casts the result, so the inherited
		// factory must produce a GeneralWashPrice for this field.
		return (GeneralWashPrice) super.createPriceObject();
	}

	@Override
	public GenericPriceTable createPriceTable(JDialog dialog) {
		return new GenericContractWashPriceTable(dialog, this);
	}

	@Override
	public GenericPrice getGenericPrice() {
        // The inherited price is returned only when getChargeWashesOnlyForCOG() is 0, 2 or 3. For
        // 1 or any other value it returns null, because in that mode a single price cannot
        // represent the field.
        if ( isChargeWashesOnlyForCogSamePrice() || isChargeWashesForCOGOnly() || isChargeWashesForLOGOnly()) {
            return super.getGenericPrice();
        }
        
        return null;
    }
    
    
    private boolean isChargeWashesForLOGOnly() {
        return getParentPLPC().getChargeWashesOnlyForCOG() == 2;
    }

    private ProductListPerCustomer getParentPLPC() {
        // Every predicate below goes through this cast, so each one needs a non-null
        // ProductListPerCustomer parent.
        return ((ProductListPerCustomer) parentPO);
    }

    private boolean isChargeWashesForCOGOnly() {
        return getParentPLPC().getChargeWashesOnlyForCOG() == 3;
    }

	@Override
	 public void setGenericPrice(GenericPrice genericPrice) {
        // The guard is needed because each predicate in the condition below dereferences parentPO.
        if (parentPO == null) return;

	    // A single price is shown for charge modes 0, 2 and 3, for mode 1 with billing method 1,
	    // and for billing method 3 with price usage 1. Example: mode 1 with billing method 2 gives
	    // false, so the field falls through to the tooltip branch.
	    boolean onePossibleKindOfPrice = isChargeWashesOnlyForCogSamePrice() || 
	            (isChargeWashesOnlyForCOGDistinctPrice() && isBillingMethod1()) || 
	            isChargeWashesForCOGOnly() || isChargeWashesForLOGOnly() ||
	            (isBillingMethod3() && isPriceUsageSplit());
	                
	        if ( onePossibleKindOfPrice ) {
	            super.setGenericPrice(genericPrice);
	        } else {
	            // several wash prices may apply: list them all in the tooltip
	            ArrayList<GenericWashPrice> allWashPrices = getParentPLPC().getAllWashCurrentPrices();
	            // With a null or empty list there is nothing to tabulate, so the field is cleared
	            // through the inherited setter instead.
	            if (allWashPrices != null && !allWashPrices.isEmpty()) {
	                initializeToolTipForWash(allWashPrices); 
	            } else {
	                super.setGenericPrice(null);
	            }
	        }
	    }

    /**
     * Builds an HTML table with one header row (price list, COG only, price) and one row per wash
     * price. Swing renders tooltip text that starts with an html tag as HTML. The field text is
     * then replaced by a "multiple" label.
     */
    private void initializeToolTipForWash(ArrayList<GenericWashPrice> allWashPrices) {
        String priceList = res.getString("Price_List");
        String cogOnly = res.getString("colCOGOnly");
        String price = res.getString("Price1");
        String tooltipText = 
            "<HTML><head><title></title><style type=\"text/css\"><!-- "+
            "td { font-size : 10pt;font-family : Arial;}//--></style></head><body>" + 
            "   <table border=\"0\" width=\"100%\">" +
            "<tr>\t<td>" +priceList + "</td><td align=\"center\">" + cogOnly + 
            "</td><td align=\"right\">" + price + "</td></tr>";
        
        StringBuilder sb = new StringBuilder(tooltipText);
        for(GenericWashPrice gwp:allWashPrices) {
            String priceListDesc = null;
            // A wash price with no general price list is labelled as customer-specific; otherwise
            // the list's code and description are shown.
            if (gwp.getGeneralPriceList() == null) {
                priceListDesc = res.getString("Customer_specific");
            } else {
                priceListDesc = gwp.getGeneralPriceList().getCode() + " " + gwp.getGeneralPriceList().getDescription(); 
            }
            
            // Only prices of type 2 get an X in the COG column.
            String strCOG = gwp.getPriceType() == 2 ? "X" : "";
            sb.append("<tr>" +
                    "\t<td>" + priceListDesc + "</td>" +
                    "<td align=\"center\">" + strCOG + "</td>" +
                    "<td align=\"right\">" + (numberFormat!= null ? numberFormat.format(gwp.getPrice()): ""  ) + res.getString("_td_tr_")
            		);
        }
        
        tooltipText = sb.toString() + "</table></body></html>";
        
        setToolTipText(tooltipText);
        
        // The special background and label show the user that several prices apply, not one value.
        setBackground(BK_MULTIPLE);
        setText(res.getString("_multiple_1"));
    }

    private boolean isBillingMethod1() {
        return getParentPLPC().getBillingMethod() == 1;
    }
    
    private boolean isPriceUsageSplit() {
        return getParentPLPC().getPriceUsage() == 1;
    }

    private boolean isBillingMethod3() {
        return getParentPLPC().getBillingMethod() == 3;
    }
    
    private boolean isChargeWashesOnlyForCOGDistinctPrice() {
        return getParentPLPC().getChargeWashesOnlyForCOG() == 1;
    }
    
    private boolean isChargeWashesOnlyForCogSamePrice() {
        return getParentPLPC().getChargeWashesOnlyForCOG() == 0;
    }
    
    @Override
    public boolean checkOverlap(GenericPrice price1, final GenericPrice price2) {
		// When both prices are non-wash prices, the result is always no overlap. Overlapping
		// periods always count as an overlap. Periods that do not overlap still count as one when
		// the price types differ. Example: type 1 and type 2 prices in separate periods return
		// true.
		if ((price1 instanceof GenericWashPrice) || (price2 instanceof GenericWashPrice)) {
			GenericWashPrice grp1 = (GenericWashPrice) price1;
			GenericWashPrice grp2 = (GenericWashPrice) price2;
			
			// no overlap if the periods don't overlap and both prices are of the same type
            if (!super.checkOverlap(price1, price2)) {
                if (grp1.getPriceType() == grp2.getPriceType()) {
                    return false;
                }
            }
			return true;
		} else {
		    return false;
		}
		
	}

    
	/**
	 * A null parent is never applicable. Otherwise the decision is delegated to the parent's
	 * isPriceApplicable with 1, the current hasUnderUse flag and true.
	 */
	private boolean isApplicable(ProductListPerCustomer plpc) {
		if (plpc == null) return false;
		
		if (!plpc.isPriceApplicable(1, hasUnderUse, true) ) return false; 
		
		return true;
	}

	@Override
	protected void initDialogs() {
		// Runs after the inherited dialogs are built, so that the COG column matches the current
		// parent. The cast relies on priceTable coming from createPriceTable.
		super.initDialogs();
		if (parentPO != null) {
			ProductListPerCustomer plpc = getParentPLPC();
			((GenericContractWashPriceTable)priceTable).setCOGOnly(plpc.getChargeWashesOnlyForCOG(),
					(plpc.getBillingMethod()!= 1));
		}
	}

	@Override
	public void setParentPO(IPriceParent parentPO) throws Exception {
		
		// Any open dialog is closed before the parent is switched, so it does not stay on the
		// previous parent's prices.
		closeDialog();
		
		this.parentPO = parentPO;
		if (priceTable != null) {
			priceTable.setParentPO(parentPO);
		}

		// A null parent also takes this branch, because isApplicable returns false for null.
		if (!isApplicable((ProductListPerCustomer) parentPO)) {
    			setNotApplicable();
    		setDataArray(null);
    		setEnabled(false);
    		
    		shouldRefresh = false;
    	} else {
    		
		ProductListPerCustomer plpc = (ProductListPerCustomer) parentPO;
		
		if (priceTable != null) {
			((GenericContractWashPriceTable)priceTable).
					setCOGOnly(plpc.getChargeWashesOnlyForCOG(),
							(plpc.getBillingMethod()!= 1));
		}

		
		// This condition is looser than the one in setGenericPrice: billing method 1 alone is
		// enough here, whatever the charge mode. In the else branch, setGenericPrice(null) still
		// reaches the tooltip path. For example, mode 1 with billing method 2 shows every current
		// wash price as multiple, or clears the field if there are none.
		if (isChargeWashesForCOGOnly() || isChargeWashesForLOGOnly() || isChargeWashesOnlyForCogSamePrice() || isBillingMethod1()
		        || (isBillingMethod3() && isPriceUsageSplit())) {
            int type = this.type;
            setGenericPrice(parentPO.getCurrentPrice(type));
        } else {
            setGenericPrice(null);
            // In the multiple-price case the field is enabled only for access level 0.
            setEnabled(getAccessLevel() == 0);
        }
		
		shouldRefresh = true;
    	}
	}
	
	public class GenericContractWashPriceTable extends GenericPriceTable {

		public GenericContractWashPriceTable(JDialog f, final JGenericContractPriceField field) {
			super(f, field);
		}
		
		// shows or hides the COG only column depending on how washes are charged
		public void setCOGOnly(int chargewashonlyforcog, boolean cogEditable) {
			// Model column 9 is the COG column. When it is re-added it lands at the end of the
			// view: index 6 with the six base columns, or index 9 when ratification columns 6 to 8
			// are present. moveColumn then puts it back at position 1, after the date, as in
			// initTableColumnModel.
			int cogColumnIndex = hasPriceRatification ? 9 : 6;
			// Modes 0 and 2 hide the column, and so does mode 1 when it is not editable (billing
			// method 1). Mode 1 shows it editable, mode 3 shows it with false passed to the model,
			// and any other value leaves the table unchanged.
			if (chargewashonlyforcog == 0 ||
					chargewashonlyforcog == 2 ||
					(chargewashonlyforcog == 1) && !cogEditable) {
				// convertColumnIndexToView returns -1 for a column that is not in the view, so
				// repeated calls do not remove or add the column twice.
				if ( table.convertColumnIndexToView(9) != -1) {
					table.getColumnModel().removeColumn(table.getDataModelColumn(9));
				}
			} else if (chargewashonlyforcog == 1) {
				((GenericWashPriceTableModel) tableModel).setCOGOnly(cogEditable);
				if ( table.convertColumnIndexToView(9) == -1) {
					table.getColumnModel().addColumn(table.getDataModelColumn(9));
					table.getColumnModel().moveColumn(cogColumnIndex,1);
				}
				table.setColumnHeaderText(9, tableModel.getColumnName(9));
			} else if (chargewashonlyforcog == 3) {
				((GenericWashPriceTableModel) tableModel).setCOGOnly(false);
			    if ( table.convertColumnIndexToView(9) == -1) {
					table.getColumnModel().addColumn(table.getDataModelColumn(9));
					table.getColumnModel().moveColumn(cogColumnIndex,1);
			    }
			    table.setColumnHeaderText(9, tableModel.getColumnName(9));
			}
		}
		
		@Override
		public TableColumnModel initTableColumnModel() {
			// The initial layout puts the date (column 0) first and COG (column 9) second,
			// followed by columns 1 to 5. Columns 6 to 8 are added only with price ratification.
			TableColumnModel tcm =  new DefaultTableColumnModel();
			tcm.addColumn(new TableColumn(0,130));
			tcm.addColumn(new TableColumn(9,75));
			tcm.addColumn(new TableColumn(1,115));
			tcm.addColumn(new TableColumn(2,135));
			tcm.addColumn(new TableColumn(3,210));
			tcm.addColumn(new TableColumn(4,135));
			tcm.addColumn(new TableColumn(5,210));
			if (hasPriceRatification) {
				tcm.addColumn(new TableColumn(6,130));
				tcm.addColumn(new TableColumn(7,135));
				tcm.addColumn(new TableColumn(8,210));
			}
			return tcm;
		}
		
		@Override
		public IABSTableModel initTableModel(int priceType) {
			return new GenericWashPriceTableModel(priceType);
		}
		
		@Override
		public void configureTable() {
			
			// Editing is not cancelled or committed just because focus leaves the table.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.valueOf(false));
	        DateCellEditor dateEditor = new DateCellEditor(new JABSDateField());
	        table.setCellEditor(0, dateEditor);
	        
	        RealCellEditor nce = RealCellEditor.createRealCellEditor(10, 2);
	        table.setCellEditor(1, nce);
	        
	        if (hasPriceRatification) {
	        	DateCellEditor ratificationDateEditor = new DateCellEditor(new JABSDateField());
	        	table.setCellEditor(6, ratificationDateEditor);
	        }
		}
	}	
	
	@Override
	public void deletePrice(GenericPrice price) throws Exception {
		// Passes this field's type along with the price to the inherited delete.
		super.deletePrice(price,type);
	}
	
}
