/*
 * Presents the menu dialogs a web user may see as a pick list. The available side lists the
 * licensed web dialogs for the user being edited, and the selected side mirrors the WebUserDialog
 * rows of the parent table panel. The webuser field is shared by every method. Whichever method
 * runs first fills it, either from the parent presentation object or by loading that object's ID
 * through the customer manager. Picked dialogs become new WebUserDialog rows tied to that user.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AvailableWebUserDialogs extends JABSAvailableOptions {
    ABSResourceBundle res;
    private JLabel lblWebUser;
    private JABSRedisplayField txtWebUser;

    private WEBUser webuser;

    public AvailableWebUserDialogs(int accessLevel, JABSTablePanel tablePanel) {
        super(accessLevel, tablePanel);
        // res is assigned only in createHeaderPanel, so these lookups rely on that method having
        // run before this point.
        setTitleForm(res.getString("titleWebUserMenuOptions"));
        setTitleAvailable(res.getString("AvailableMenuOptions"));
        setTitleSelected(res.getString("VisibleMenuOptionsForSelectedWebUser"));
    }


    /**
     * If anything fails, the exception is handled here and an empty list is returned, since
     * allData keeps its initial value.
     */
    public ArrayList getInitialCollectionAvailable() {
        ArrayList allData = new ArrayList();
        try {
            if (webuser == null) {
                webuser = (WEBUser)(parentTablePanel.getParentPresentationObject().getObject());
            }
            // The plant is read before a persisted user (ID above zero) is reloaded from the
            // server, then written back onto the reloaded copy, so the licence lookup sees the
            // plant set on the user being edited. A user with ID 0 or below is used as is.
            Plant newPlant = webuser.getPlant();
            if (webuser.getID() > 0) {
                webuser = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(webuser.getID(), WEBUser.class);
            }
            //set webUser plant
            webuser.setPlant(newPlant);
            allData = ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLicensedWebDialogs(webuser);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        return allData;
    }

    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = super.initTableColumnModel();
        // Adds a third column of width 180 bound to model index 2, the group remark that
        // getValueAt returns.
        tcm.addColumn(new TableColumn(2, 180)) ;
        return tcm;
    }

    protected IABSTableModel initTableModel() {
        IABSTableModel itm = new JABSAvailableOptions.DefaultAvailableTableModel() {
            public Object getValueAt(int row, int col) {
                WebMenuDialog webMenuDialog = (WebMenuDialog) getObjectAt(row);
                try {
                    // Loads webuser by the parent object's ID if no other method has set it yet; a
                    // failed load is handled and leaves it unset.
                    if (webuser == null) {
                        webuser = ProxyAppServer.getInstance().getCustomerMgr().genericLoad((parentTablePanel.getParentPresentationObject().getObject()).getID(), WEBUser.class);
                    }
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                }
                switch (col) {
                    case 0:
                        // Group name fallback: the non-empty description in the user's language,
                        // else the non-empty factory description, else the plant-language
                        // description, or null if none exists. A group with no user-language entry
                        // and an empty factory description shows its plant-language text.
                        if (webMenuDialog.getWebMenuGroup().getDescription(webuser.getLanguage()) != null
                                && webMenuDialog.getWebMenuGroup().getDescription(webuser.getLanguage()).getDescription() != null
                                && !webMenuDialog.getWebMenuGroup().getDescription(webuser.getLanguage()).getDescription().equals("")) {
                            return webMenuDialog.getWebMenuGroup().getDescription(webuser.getLanguage()).getDescription();
                        } else if (webMenuDialog.getWebMenuGroup().getFactoryDescription() != null && !webMenuDialog.getWebMenuGroup().getFactoryDescription().equals("")) {
                            return webMenuDialog.getWebMenuGroup().getFactoryDescription();
                        } else {
                            return webMenuDialog.getWebMenuGroup().getDescription(webuser.getPlant().getLanguage()) == null ? null : webMenuDialog.getWebMenuGroup().getDescription(webuser.getPlant().getLanguage()).getDescription();
                        }
                    case 1:
                        // Dialog name: the non-empty description in the user's language, otherwise
                        // the dialog's own description.
                        if (webMenuDialog.getDescription(webuser.getLanguage()) != null && webMenuDialog.getDescription(webuser.getLanguage()).getDescription() != null && !webMenuDialog.getDescription(webuser.getLanguage()).getDescription().equals("")) {
                            return webMenuDialog.getDescription(webuser.getLanguage()).getDescription();
                        } else {
                            return webMenuDialog.getDialog().getDescription();
                        }
                    case 2:
                       return webMenuDialog.getWebMenuGroup().getRemark();
                }
                return null;
            }

            public int getColumnCount() {
                return 3;
            }

            public String getColumnName(int col) {
                ABSResourceBundle res = ABSResourceBundle.getBundle("WebUser_Res");
                switch (col) {
                    case 0:
                        return res.getString("MenuGroup");
                    case 1:
                        return res.getString("Dialog");
                    case 2:
                        return "Remark";
                }
                return null;
            }
        };
        return itm;
    }

    /**
     * Rows whose db flag is 'D' are skipped, and each remaining row contributes its WebMenuDialog,
     * the same type the available rows hold.
     */
    public ArrayList getCollectionSelected() {
        ArrayList selectedArray = new ArrayList();
        Iterator it = parentTablePanel.getTableModel().getDataArray().iterator();
        while (it.hasNext()) {
            WebUserDialog wud = (WebUserDialog) it.next();
            if (wud.getDbFlag() != 'D') {
                selectedArray.add(wud.getWebMenuDialog());
            }
        }
        return selectedArray;
    }

    /**
     * Wraps a dialog picked from the available list in a new WebUserDialog row linked to webuser.
     * If that load fails, the row is linked to whatever webuser then holds.
     */
    public PersistentObject selectedObject2TableObject(PersistentObject po) {
        WebMenuDialog dialog = (WebMenuDialog) po;
        WebUserDialog wud = new WebUserDialog();
        wud.setWebMenuDialog(dialog);
        try {
            if (webuser == null) {
                webuser = ProxyAppServer.getInstance().getCustomerMgr().genericLoad((parentTablePanel.getParentPresentationObject().getObject()).getID(), WEBUser.class);
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        wud.setWebUser(webuser);
        return wud;
    }

    public void fillHeaderPanelControls() {
        // Until webuser is cached, the login name comes straight from the parent presentation
        // object.
        if(webuser == null){
            txtWebUser.setText(((WEBUser)parentTablePanel.getParentPresentationObject().getObject()).getLoginName());
        }else{
            txtWebUser.setText(webuser.getLoginName());
        }
    }

    protected void createHeaderPanel() {
        res = ABSResourceBundle.getBundle("WebUser_Res");
        headerPanel = new ABSGridBagPanel();
        lblWebUser = new JLabel();
        lblWebUser.setText(res.getString("lblWebUser_Text"));
        txtWebUser = new JABSRedisplayField();
        txtWebUser.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblWebUser.setLabelFor(txtWebUser);

        // The field is filled before it is placed in header row 1, with the label in column 1 and
        // the field in column 2.
        fillHeaderPanelControls();

        ((ABSGridBagPanel) headerPanel).addComponent(lblWebUser, 1, 1);
        ((ABSGridBagPanel) headerPanel).addComponent(txtWebUser, 1, 2);
    }

    protected void createGrids() {
        super.createGrids();
        // Sorting is switched off after the superclass has built the table, so users cannot
        // re-sort the rows.
        table.setSortingAllowed(false);
    }

}
