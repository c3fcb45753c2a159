/*
 * Gathers the soil-count actions shared by the route check-in table and the route status control
 * table, sending each action to whichever of the two the constructor found the parent to be. The
 * entry action opens one frame holding a SoilCountEntryForm and turns off the toolbar until that
 * frame closes; closing it refreshes the table. The reasonability report and the mark-completed
 * action each filter the selected routes by soil-count status. Mark-completed may first ask the
 * user to confirm, depending on a server setting read once at construction. It then hands the
 * status-2 routes to a SoilThread, which runs the server call behind a progress dialog and
 * refreshes the table when the dialog reports the process finished.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SoilCountCommonView
{
  private ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
  
  private JFrame soilCountEntryFrame;
  private SoilCountEntryForm soilCountEntryForm;
  ReportSoilReasonability reasonabilityForm;
  /**
   * Read once from the SOILCOUNTCONFIRMCOMPLETE setting: 0 or less skips the confirmation, 1 asks
   * with the second option (No) preselected, and anything above 1 asks with the first option (Yes)
   * preselected.
   */
  private int iSOILCOUNTCONFIRMCOMPLETE;
  private JABSTablePanel parentTable;
  /**
   * At most one of these two fields is set. Every method that picks a table checks
   * routeCheckInTable first and otherwise uses routeStatusControlTable.
   */
  private RouteCheckInTable routeCheckInTable;
  private RouteStatusControlTable routeStatusControlTable;
  
  public SoilCountCommonView(JABSTablePanel parentTable)
  {
    this.parentTable = parentTable;
    if ((parentTable instanceof RouteCheckInTable)) {
      this.routeCheckInTable = ((RouteCheckInTable)parentTable);
    }
    if ((parentTable instanceof RouteStatusControlTable)) {
      this.routeStatusControlTable = ((RouteStatusControlTable)parentTable);
    }
    this.parentTable = parentTable;
    this.res = this.res;
    try
    {
      // Later changes to the setting are not seen by this instance, because the value is read only
      // here.
      this.iSOILCOUNTCONFIRMCOMPLETE = ProxyAppServer.getInstance().getIntegerSettingValue("SOILCOUNTCONFIRMCOMPLETE");
    }
    catch (Exception e)
    {
      // If the read fails, the value 0 means mark-completed runs without asking for confirmation.
      this.iSOILCOUNTCONFIRMCOMPLETE = 0;
      ExceptionHandler.handle(e);
    }
  }
  
  /**
   * Only one entry window is kept: any earlier frame is disposed and its form destroyed before a
   * new one opens. Without a selected route nothing opens; only the first selected route is
   * used.
   */
  public void actionSoilCountEntry(final JABSButton soilCountEntryButton)
  {
    if (getSelectedRoutes().isEmpty()) {
      return;
    }
    if (this.soilCountEntryFrame != null) {
      this.soilCountEntryFrame.dispose();
    }
    if (this.soilCountEntryForm != null) {
      this.soilCountEntryForm.actionDestroy();
    }
    this.soilCountEntryFrame = new JFrame(this.res.getString("titleSoil_Count_Entry"))
    {
      private static final long serialVersionUID = 1L;
      
      // Calls super first so normal window handling happens, then for event ID 201 undoes what
      // actionSoilCountEntry set up: the entry button and toolbar are enabled again, the frame is
      // disposed and the parent table is refreshed to show any entered counts.
      protected void processWindowEvent(WindowEvent e)
      {
        super.processWindowEvent(e);
        if (e.getID() == 201)
        {
          setVisible(false);
          soilCountEntryButton.setEnabled(true);
          SoilCountCommonView.this.enableButtonsOnToolBar(true);
          dispose();
          SoilCountCommonView.this.refresh();
        }
      }
    };
    // The button stays disabled until the frame's close handler turns it back on, so the user
    // cannot start a second entry from it while one is open.
    soilCountEntryButton.setEnabled(false);
    

    enableButtonsOnToolBar(false);
    
    this.soilCountEntryFrame.setIconImage(MainFrame.getInstance().getIconImage());
    
    JPanel contentPane = (JPanel)this.soilCountEntryFrame.getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
    contentPane.setLayout(new BorderLayout());
    // The form gets the first selected route, the parent table's access level and the frame
    // itself.
    this.soilCountEntryForm = new SoilCountEntryForm(getSelectedRoutes().get(0), this.parentTable.getAccessLevel(), this.soilCountEntryFrame);
    this.parentTable.dialogOpened();
    contentPane.add(this.soilCountEntryForm);
    // pack sizes the frame to the form's preferred size before it is shown.
    this.soilCountEntryFrame.pack();
    

    this.soilCountEntryFrame.setVisible(true);
  }
  
  /**
   * Disposes any earlier report and opens a new one with only the selected routes whose soil-count
   * status is 2 or 3. For example, a selection with statuses 1, 2 and 3 gives a report of two
   * routes. If no route matches, the report still opens with an empty list. Any exception goes to
   * ExceptionHandler.
   */
  public void actionReasonabilityReport()
  {
    try
    {
      if (this.reasonabilityForm != null) {
        this.reasonabilityForm.dispose();
      }
      List<RouteControl> routes = getSelectedRoutes();
      
      ArrayList<RouteControl> newRoutes = new ArrayList();
      Iterator<RouteControl> it = routes.iterator();
      while (it.hasNext())
      {
        RouteControl rc = it.next();
        if ((rc.getSoilcountstatus() != 2) && (rc.getSoilcountstatus() != 3)) {
          continue;
        }
        newRoutes.add(rc);
      }
      if (this.reasonabilityForm != null) {
        this.reasonabilityForm.dispose();
      }
      this.reasonabilityForm = new ReportSoilReasonability(this.parentTable.getParentFrame(), newRoutes);
      this.reasonabilityForm.setVisible(true);
    }
    catch (Exception e)
    {
      ExceptionHandler.handle(e);
    }
  }
  
  public void actionMarkCompleted()
  {
    if (this.iSOILCOUNTCONFIRMCOMPLETE > 0)
    {
      Object[] options = { this.res.getString("optionYes"), this.res.getString("optionNo") };
      
      int usersChoice;
      if (this.iSOILCOUNTCONFIRMCOMPLETE > 1) {
        usersChoice = JOptionPane.showOptionDialog(this.parentTable, this.res.getString("msgMarkComplete"), this.res.getString("msgWarning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
      } else {
        usersChoice = JOptionPane.showOptionDialog(this.parentTable, this.res.getString("msgMarkComplete"), this.res.getString("msgWarning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
      }
      // Only the first option (Yes) goes on. Choosing No or closing the dialog, which returns -1,
      // ends the action.
      if (usersChoice != 0) {
        return;
      }
    }
    List<RouteControl> routes = getSelectedRoutes();
    // The wait cursor only covers starting the thread; the server work runs in SoilThread.
    this.parentTable.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // Only routes with status 2 are completed. A selection with statuses 2, 3 and 2 sends two
    // routes.
    List<RouteControl> newRoutes = new ArrayList();
    for (RouteControl rc : routes) {
      if (rc.getSoilcountstatus() == 2) {
        newRoutes.add(rc);
      }
    }
    try
    {
      // The SoilThread constructor builds and shows the progress dialog on this thread before
      // start() returns. A RemoteException thrown there is passed to ExceptionHandler, and no
      // thread runs.
      new SoilThread(newRoutes).start();
    }
    catch (Exception e)
    {
      ExceptionHandler.handle(e);
    }
    getSelectedRoutesIDs();
    this.parentTable.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  private void getSelectedRoutesIDs()
  {
    if (this.routeCheckInTable != null) {
      this.routeCheckInTable.getSelectedRoutesID();
    } else {
      this.routeStatusControlTable.getSelectedRoutesID();
    }
  }
  
  /**
   * Runs the completion request off the calling thread. Because it is registered as the dialog's
   * ABSProcessListener, processFinished refreshes the table once the dialog reports the end.
   */
  private class SoilThread
    extends Thread
    implements ABSProcessListener
  {
    ArrayList<RouteControl> routes = new ArrayList();
    JGenerationProgress progressDlg;
    
    SoilThread(List<RouteControl> rcs)
      throws RemoteException
    {
      // As a daemon thread it does not keep the JVM running if the application exits during the
      // request.
      setDaemon(true);
      this.routes.addAll(rcs);
      this.progressDlg = new JGenerationProgress(SoilCountCommonView.this.res.getString("msgComplete_Soil_Count"), false, true, true);
      this.progressDlg.setSize(600, 300);
      this.progressDlg.setVisible(true);
      this.progressDlg.addABSProcessListener(this);
      
      // The callback object is named by this thread's hashCode. That same object goes to the
      // dialog, to the CallbackThread and, in run, to completeSoilTicket.
      CallbackObject callbackObj = new CallbackObject(Integer.toString(hashCode()));
      this.progressDlg.setCallbackObject(callbackObj);
      CallbackThread callbackThread = new CallbackThread(this.progressDlg, callbackObj);
      callbackThread.start();
    }
    
    public void run()
    {
      try
      {
        // If no route had status 2, the server is not called at all.
        if ((this.routes != null) && (!this.routes.isEmpty())) {
          ProxyAppServer.getInstance().getBillingMgr().completeSoilTicket(this.progressDlg.getCallbackObject(), this.routes, ABSSettings.getCurrentOpenedForm());
        }
      }
      catch (Exception ex)
      {
        // On failure the progress dialog is closed before the error dialog appears.
        this.progressDlg.dispose();
        ExceptionHandler.handleWithDialog(ex, SoilCountCommonView.this.res.getString("msgCannot_complete_soil"));
      }
    }
    
    public void processFinished()
    {
      SoilCountCommonView.this.refresh();
    }
    
    public void processStarted() {}
  }
  
  /**
   * The check-in table reloads its data and toolbar, and the status control table refreshes
   * everything. If both fields were set, both would run.
   */
  protected void refresh()
  {
    if (this.routeCheckInTable != null)
    {
      this.routeCheckInTable.actionRefresh();
      this.routeCheckInTable.refreshToolbar();
    }
    if (this.routeStatusControlTable != null) {
      this.routeStatusControlTable.refreshAll();
    }
  }
  
  public List<RouteControl> getSelectedRoutes()
  {
    if (this.routeCheckInTable != null) {
      return this.routeCheckInTable.getSelectedRoutes();
    }
    return this.routeStatusControlTable.getSelectedRoutes();
  }
  
  private void enableButtonsOnToolBar(boolean value)
  {
    if (this.routeCheckInTable != null) {
      this.routeCheckInTable.enableButtonsOnToolBar(value);
    } else {
      this.routeStatusControlTable.enableButtonsOnToolBar(value);
    }
  }
}
