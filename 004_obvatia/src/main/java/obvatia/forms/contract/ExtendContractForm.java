/*
 * Lets the user lengthen a contract. It shows the current duration and end date, proposes a new
 * duration and derives the new end date from the extra months. On OK, actionOk validates the
 * values and starts a daemon ExtendContractThread, which calls the server's extendContract and
 * reports progress through a JGenerationProgress dialog fed by a CallbackThread. The contract
 * object then receives the new end date and duration. When the progress dialog signals completion,
 * processFinished reloads the contract into the parent JContract view, if the parent is one.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.forms.ABSSelectionDialog;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSSpinField;
import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtendContractForm extends ABSSelectionDialog
{

	private static final long serialVersionUID = 1L;

	private ABSResourceBundle res;

	private JLabel lblContract;

	private JABSRedisplayField txtContract;

	private JLabel lblDuration;

	private JABSRedisplayField txtDuration;

	private JLabel  lblMonths;

	private JLabel  lblEndDate;

	private JABSDateField dfEndDate;

	private JLabel  lblNewDuration;

	private JABSSpinField spNewDuration;

	private JLabel  lblNewMonths;

	private JLabel  lblNewEndDate;

	private JABSDateField dfNewEndDate;
	
	private Contract contract;
	
	private JABSPresentationObject parentPresentation;

	/**
	 * Opens without a contract; mapObjectToScreen returns early on null, so every field starts
	 * empty.
	 */
	public ExtendContractForm(Frame frame)
	{
		this(frame, null, null);
	}
	
	/**
	 * Uses the application's main frame as the dialog owner.
	 */
	public ExtendContractForm(JABSPresentationObject parentPresentation, Contract contract)
	{
		this(MainFrame.getInstance(), parentPresentation, contract);
	}
	
	/**
	 * mapObjectToScreen dereferences the input components, so they must already exist once
	 * super(frame) returns.
	 */
	public ExtendContractForm(Frame frame, JABSPresentationObject parentPresentation, Contract contract)
	{
		super(frame);
		this.contract = contract;
		this.parentPresentation = parentPresentation;
		mapObjectToScreen(this.contract);
	}

	protected void jbInitComponents() 
	{
		// The bundle is stored in res because actionOk and ExtendContractThread also read their
		// messages from it.
		res = ABSResourceBundle.getBundle("ExtendContract_Res");

		setTitle(res.getString("titleExtendContract"));

		lblContract = new JLabel();
		lblContract.setText(res.getString("lblContract"));
		txtContract = new JABSRedisplayField();
		txtContract.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		lblContract.setLabelFor(txtContract);

		lblDuration = new JLabel();
		lblDuration.setText(res.getString("lblDuration"));
		txtDuration = new JABSRedisplayField();
		txtDuration.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
		lblDuration.setLabelFor(txtDuration);

		lblMonths = new JLabel();
		lblMonths.setText(res.getString("lblMonths"));

		lblEndDate = new JLabel();
		lblEndDate.setText(res.getString("lblEndDate"));
		dfEndDate = new JABSDateField();
		dfEndDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		// The current end date is shown for reference only and cannot be edited.
		dfEndDate.setEnabled(false);
		lblEndDate.setLabelFor(dfEndDate);

		lblNewDuration = new JLabel();
		lblNewDuration.setText(res.getString("lblNewDuration"));
		spNewDuration = new JABSSpinField();
		spNewDuration.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
		// New durations are limited to 1..99 months, matching the cap in mapObjectToScreen and the
		// 99-month check in actionOk.
		spNewDuration.setMinMaxValues(1,99);
		// Recomputes the new end date by shifting the current end date by the added months; for
		// example, duration 24 with the spinner at 36 moves the end date 12 months later.
		spNewDuration.addChangeListener(new ChangeListener( )
		{
			public void stateChanged(ChangeEvent e) 
			{
				dfNewEndDate.setDate(
						ABSUtil.getDatePlusMonths(contract.getEndDate(),
												  spNewDuration.getIntValue()-contract.getDuration()));
			}
		});
		lblNewDuration.setLabelFor(spNewDuration);

		lblNewMonths = new JLabel();
		lblNewMonths.setText(res.getString("lblNewMonths"));

		lblNewEndDate = new JLabel();
		lblNewEndDate.setText(res.getString("lblNewEndDate"));
		dfNewEndDate = new JABSDateField();
		dfNewEndDate.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		dfNewEndDate.addDateChangeListener(new DateChangeListener()
		{
			public void dateChanged(DateChangeEvent de) 
			{
			}
		});
		lblNewEndDate.setLabelFor(dfNewEndDate);

		btnOk.setText(res.getString("txtExtendContract"));
		btnOk.setPreferredSize(new Dimension(150, 35));
		btnCancel.setPreferredSize(new Dimension(150, 35));
	}

	protected void mapObjectToScreen(Contract contract) 
	{
		if(contract == null) 
			return;

		txtContract.setText(contract.getCode(), contract.getDescription());
		txtDuration.setText(contract.getDuration() + "");
		dfEndDate.setDate(contract.getEndDate());
		// The proposal is 12 months beyond the current duration, capped at the spinner maximum;
		// for example, duration 90 gives 102, which is capped to 99, so the end date is pushed 9
		// months.
		int newDuration = (contract.getDuration()+12);
		spNewDuration.setValue((newDuration<=99? newDuration:99));
		dfNewEndDate.setDate(ABSUtil.getDatePlusMonths(contract.getEndDate(),
												  	   spNewDuration.getIntValue()-contract.getDuration()));
	}
	
	protected void mapScreenToObject(Contract contract) 
	{
		// Copies the edited values into the given contract; the short cast keeps the value because
		// the spinner never exceeds 99.
		contract.setEndDate(dfNewEndDate.getSQLDate());
		contract.setDuration((short)spNewDuration.getIntValue());
	}
	
	/**
	 * Checks run in order: the new duration must exceed the current one, the new end date must lie
	 * at most 99 months from the old one, and it must fall strictly after it. Each failure shows
	 * an error and returns false.
	 */
	public boolean actionOk()
	{
		if(spNewDuration.getIntValue()<= contract.getDuration()){
			JOptionPane.showMessageDialog(null, res.getString("msgNewDuration"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The date field is editable on its own, so the new end date can diverge from what the
		// spinner implies; this catches gaps beyond 99 months.
		if(ABSUtil.getMonthInBetween(dfNewEndDate.getSQLDate(), contract.getEndDate())> 99){
			JOptionPane.showMessageDialog(null, res.getString("msgNewEndDate"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(ABSUtil.compareSQLDates(dfNewEndDate.getSQLDate(), contract.getEndDate())<=0){
			JOptionPane.showMessageDialog(null, res.getString("msgNewEndDate2"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try{
			// The thread constructor can throw RemoteException and opens the progress dialog, so
			// it runs inside the try block.
			new ExtendContractThread(contract,dfEndDate.getSQLDate(),spNewDuration.getIntValue(),dfNewEndDate.getSQLDate()).start();
		}catch (Exception e) {
			ExceptionHandler.handle(e);
			return false;
		}
		// The local contract is updated as soon as the thread starts, before the server call has
		// finished.
		mapScreenToObject(contract);
		return true;
	}

	/**
	 * Lays out three rows; the post-increment on the last component of each row moves the
	 * following components to the next grid line.
	 */
	public void initializeMainPanel() throws Exception 
	{
		jbInitComponents();

		int line = 1; 
		mainPanel = new ABSGridBagPanel();

		mainPanel.addComponent(lblContract, line, 1);
		mainPanel.addFilledComponent(txtContract, line++, 2, 5, 1, 2);

		mainPanel.addComponent(lblDuration, line, 1);
		mainPanel.addComponent(txtDuration, line, 2);
		mainPanel.addComponent(lblMonths, line, 3);
		mainPanel.addComponent(lblEndDate, line, 4);
		mainPanel.addComponent(dfEndDate, line++, 5);

		mainPanel.addComponent(lblNewDuration, line, 1);
		mainPanel.addComponent(spNewDuration, line, 2);
		mainPanel.addComponent(lblNewMonths, line, 3);
		mainPanel.addComponent(lblNewEndDate, line, 4);
		mainPanel.addComponent(dfNewEndDate, line++, 5);
	}
	
	
	
	/**
	 * The constructor runs on the calling thread, where it shows the progress dialog and starts a
	 * CallbackThread bound to a CallbackObject. run then performs the remote extension separately,
	 * and processFinished is called back through the ABSProcessListener registration.
	 */
	private class ExtendContractThread extends Thread implements ABSProcessListener 
	{
		Contract contract = null;
		int newDuration = 0;
		Date contractEndDate = null;
		Date newEndDate = null;
		JGenerationProgress progressDlg;

		ExtendContractThread(Contract contract, Date contractEndDate, int newDuration, Date newEndDate)throws RemoteException 
		{
			// As a daemon, this thread does not keep the JVM alive if the application exits during
			// the extension.
			setDaemon(true);
			this.contract = contract;
			this.contractEndDate = contractEndDate;
			this.newDuration = newDuration;
			this.newEndDate = newEndDate;
			progressDlg = new JGenerationProgress(res.getString("titleExtendContract"), false, true, true);
			progressDlg.setSize(600,300);
			progressDlg.setVisible(true);
			progressDlg.addABSProcessListener(this);
			// The callback object is identified by this thread's hash code, turned into a string.
			CallbackObject callbackObj = new CallbackObject( this.hashCode() + "");
			progressDlg.setCallbackObject(callbackObj);
			CallbackThread callbackThread = new CallbackThread(progressDlg, callbackObj);
			callbackThread.start();
		}
		
		public void processStarted(){}	
		
		public void run()
		{
			try 
			{
				// Dates are passed as longs, and the dialog's callback object lets the server
				// report progress into it.
				ProxyAppServer.getInstance().getCustomerMgr().extendContract(progressDlg.getCallbackObject(), contract, ABSUtil.fromDateToLong(contractEndDate), newDuration, ABSUtil.fromDateToLong(newEndDate));
			} catch (Exception ex) 
			{
				ExceptionHandler.handleWithDialog(ex,res.getString("msgFailed_to_extend"));
			}
		}
		
		/**
		 * Reloads the contract by ID so the parent view shows the server's updated state; any
		 * failure is only printed, so the parent may keep stale data.
		 */
		public void processFinished()
		{
			try{
				if(parentPresentation instanceof JContract){
					contract = (Contract)((JContract)parentPresentation).load(contract.getID(), true);
					((JContract)parentPresentation).mapObjectToScreen(contract);
					((JContract) parentPresentation).setMode(3);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
