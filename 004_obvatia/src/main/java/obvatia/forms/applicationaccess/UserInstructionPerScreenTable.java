package obvatia.forms.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IPOChild;
import obvatia.bl.applicationaccess.CustomerUserInstruction;
import obvatia.bl.applicationaccess.GeneralUserInstruction;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** The table of screens for a {@link CustomerUserInstruction} or a {@link GeneralUserInstruction}
 * To add elements to the table you add {@link obvatia.bl.applicationaccess.UserInstructionPerScreen} instances
 */
public abstract class UserInstructionPerScreenTable extends JABSTablePanel {

    /**
     * If false the parent object is a {@link GeneralUserInstruction}
     * else the parent is {@link CustomerUserInstruction}
     */
    boolean customerSpecific;
    /**
     * Field initializers run only after the superclass constructor returns, so any call that
     * reaches getColumnName from inside super(...) would still see res as null.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");

    /** The table will contain all elements included in {@link obvatia.bl.applicationaccess.GeneralUserInstruction}
     * @param parentDataEntryForm the general user instruction data entry form
     */
    public UserInstructionPerScreenTable(JABSPresentationObject parentDataEntryForm) {
        // Defaults to the general variant, so the parent must be a GeneralUserInstruction.
        this(parentDataEntryForm, false);
    }

    /**
     * @param parentDataEntryForm the parent presentation object
     * @param customerSpecific if true {@link obvatia.bl.applicationaccess.CustomerUserInstruction}
     *  else {@link GeneralUserInstruction}
     */
    public UserInstructionPerScreenTable(JABSPresentationObject parentDataEntryForm,
            boolean customerSpecific) {
        super(false, 101);
        setTitle(res.getString("lblShow_At"));
        this.setAccessLevel(parentDataEntryForm.getAccessLevel());
        // Deleted rows are removed through deleteRecord, not only from the grid.
        setDelFromDatabase(true);
        this.setParentPresentationObject(parentDataEntryForm);
        // Set after super(...), so anything the superclass constructor triggers sees false here,
        // which means the general variant.
        this.customerSpecific = customerSpecific;

    }

    /** The data entry presentation object is an instance of {@link AvailablePredefinedScreens}
     * @see AvailablePredefinedScreens
     * @return {@link AvailablePredefinedScreens}
     * @throws java.lang.Exception
     */
    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Passes the flag through so the dialog works on the same kind of parent as this table.
        return new AvailablePredefinedScreens(getAccessLevel(), this, this.customerSpecific);
    }

    /**
     * Uses {@link ProxyAppServer}
     * @param id the id of the record to delete
     * @throws java.lang.Exception
     */
    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, UserInstructionPerScreen.class);
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new UserInstructionPerScreenTableModel();
    }

    /**
     * Initializes a single column
     */
    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        // Only model column 0 (Screen) is shown, 200 pixels wide; the System User and Timestamp
        // columns stay in the model but are not displayed.
        tcm.addColumn(new TableColumn(0, 200));
        return tcm;
    }

    /** This table can not operate with a {@link obvatia.util.SelectionCriteria}
     *
     * @param conditions
     * @return Always {@code null}
     * @throws java.lang.Exception
     */
    @Override
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The conditions are ignored; rows come only from the parent object in actionRefreshGrid.
        return null;
    }

    /** Refreshes the grid with the screens of the parent user instruction
     */
    @Override
    public void actionRefreshGrid() {
        // A false result skips both the reload and actionsAfterRefresh.
        if (!actionsBeforeRefresh()) {
            return;
        }

        // Without a parent the grid keeps its current rows, but actionsAfterRefresh still runs.
        if (getParentObject() != null) {
            if (this.customerSpecific) {
                // The cast relies on customerSpecific matching the parent's real type; a mismatch
                // throws ClassCastException.
                populate(((CustomerUserInstruction) getParentObject()).getAllScreens());
            } else {
                populate(((GeneralUserInstruction) getParentObject()).getAllScreens());
            }
        }

        actionsAfterRefresh();
    }

    public void populate(ArrayList data) {
        // Holds because initTableModel returns a subclass of ABSPOChildTableModel.
        ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;
        poChildTM.populate(data);
    }

    /** Creates the print header row describing the parent user instruction
     */
    @Override
    public ArrayList getHeaderForPrint() {
        ArrayList header = new ArrayList();
        // Unlike the refresh, this needs a non-null parent, and for the customer case a non-null
        // customer.
        if (this.customerSpecific) {
            // user instruction specific for this customer
            CustomerUserInstruction obj = (CustomerUserInstruction) this.getParentObject();
            // Appending "" turns the customer number into a String.
            header.add(new ABSPrintGridHeaderRow(res.getString("lblCustomerUserInstruction"),
                    obj.getCustomer().getNumber() + "", obj.getCustomer().getName()));
        } else {
            // general user instruction for all customers
            GeneralUserInstruction obj = (GeneralUserInstruction) this.getParentObject();
            // There is no second description for a general instruction, so the last cell is left
            // empty.
            header.add(new ABSPrintGridHeaderRow(res.getString("lblGeneralUserInstruction"), obj.getCode(), ""));
        }
        return header;
    }

  /** Table model for this table referencing the following columns:<br>
   * <table>
   * <tr><th>Column Header    </th><th>Type                                      </th></tr>
   * <tr><td>Screen           </td><td>String:   the description of the application dialog page
   * <tr><td>System User      </td><td>String:   the name of the system user
   * <tr><td>Timestamp        </td><td>Timestamp
   * </table>
   * @see UserInstructionPerScreen
   */
    public class UserInstructionPerScreenTableModel extends ABSPOChildTableModel {

        public UserInstructionPerScreenTableModel() {
        }

        @Override
        public int getColumnCount() {
            // Must agree with the cases in getColumnName, getColumnClass and getValueAtColumn.
            return 3;
        }

	  @Override
	  public String getColumnName(int col)
	  {
		  // Covers the case where the header is asked for before the field initializer has run;
		  // the bundle name must match the one on the field.
		  if (res == null)
			  res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");		  
			  switch(col){
                          case 0: return res.getString("Screen");
			  case 1: return res.getString("System_User");
			  case 2: return res.getString("Timestamp");
                          
			  default: return null;
			  }
	  }
        @Override
        public Class getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    // Matches the Timestamp that getValueAtColumn returns for column 2.
                    return Timestamp.class;

                default:
                    return null;
            }
        }

        @Override
        protected Object getValueAtColumn(IPOChild poChild, int col) {
            UserInstructionPerScreen uips = (UserInstructionPerScreen) poChild;
            String currentLanguageCode = ABSSettings.getCurrentLanguage().getCode();
            // This lookup runs for every column, not only column 0.
            DescriptionObject descObj = uips.getDialog().getDescription(ABSSettings.getCurrentLanguage());
            switch (col) {
                case 0:
                    if (descObj != null) {
                        return descObj.getDescription();
                    } else {
                        // Used only when no description exists for the current language. The code
                        // prefix picks a numbered field, e.g. "NL..." gives getDescription2, and
                        // any other code falls back to getDescription.
                        if (currentLanguageCode.startsWith("EN")) {
                            return uips.getDialog().getDescription();
                        }
                        if (currentLanguageCode.startsWith("NL")) {
                            return uips.getDialog().getDescription2();
                        }
                        if (currentLanguageCode.startsWith("DE")) {
                            return uips.getDialog().getDescription3();
                        }
                        if (currentLanguageCode.startsWith("FR")) {
                            return uips.getDialog().getDescription4();
                        }
                        if (currentLanguageCode.startsWith("DA")) {
                            return uips.getDialog().getDescription5();
                        }
                        if (currentLanguageCode.startsWith("ES")) {
                            return uips.getDialog().getDescription6();
                        }
                        return uips.getDialog().getDescription();
                    }
                case 1:
                    // One server lookup each time this cell is read.
                    return ProxyAppServer.getInstance().getSysUserName(uips.getSystemUserID());
                case 2:
                    return uips.getTimestamp();
                default:
                    return null;
            }
        }
    }

}
