/*
 * Shows one shared warning dialog with the time the application servers will shut down and a
 * message about it. getInstance creates it on the first call with that call's frame as parent, and
 * later calls return the same dialog and ignore their argument. The constructor builds the labels,
 * packs and centers over the parent; setTimeToShutDown refreshes the time and message on each
 * call.
 */
package obvatia.forms.applicationaccess;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ClusterShutDownWarningDlg extends JDialog 
{
	private ABSResourceBundle res = ABSResourceBundle.getBundle("AppServerCluster_Res");
	
	private static ClusterShutDownWarningDlg instance = null;
	
	private JLabel labelTime;
	private JLabel labelMsg;
	
	private Frame parentFrame;
	
	private ClusterShutDownWarningDlg(Frame parent)
	{
		super(parent);
		this.parentFrame = parent;
		
		// The window close button does nothing, so only code can hide the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		try
		{
			jbInit();
			pack();
			centerDialog();
		}
		catch (Exception e)
		{
			ExceptionHandler.handleWithLogOnly(e, "");
		}
	}
	
	public static ClusterShutDownWarningDlg getInstance(Frame parentFrameOfDialog)
	{
		if(instance == null)
			instance = new ClusterShutDownWarningDlg(parentFrameOfDialog);
		
		return instance;
	}

	
	private void jbInit()
	{
		this.setTitle(res.getString("titleClusterShutDownWarning"));
		this.setResizable(true);
		
		JLabel labelWarning = new JLabel("", SwingConstants.CENTER); 
		// Wrapping the text in html center lets a long message break onto several centered lines.
		labelWarning.setText("<html><center>" + res.getString("msgWarning") + "</center></html>");
		labelWarning.setForeground(ABSStyleProperties.NEW_RED_COLOR);
		labelWarning.setFont(new Font(labelWarning.getName(), Font.BOLD, 14));
		
		labelMsg = new JLabel("", SwingConstants.CENTER); 
		labelMsg.setFont(new Font(labelMsg.getName(), Font.PLAIN, 12));
		
		labelTime = new JLabel("", SwingConstants.CENTER); 
		labelTime.setFont(new Font(labelMsg.getName(), Font.BOLD, 14));
				
		JPanel mainPanel = new JPanel(new BorderLayout());
		// pack uses this size, so the content area starts at 300 by 150.
		mainPanel.setPreferredSize(new Dimension(300, 150));
		mainPanel.setBorder(new EmptyBorder(10,10,10,10));

		mainPanel.add(labelWarning, BorderLayout.NORTH);
		mainPanel.add(labelMsg, BorderLayout.CENTER);
		mainPanel.add(labelTime, BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel, null);
	}
	
	public void setTimeToShutDown(Timestamp timeToShutDown)
	{
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Day first, 24-hour clock, in the client's default time zone.
        sdf.setTimeZone(TimeZone.getDefault());
        String s = sdf.format(timeToShutDown);
        labelTime.setText(s);
        
        String msgShutDown = "";
        // A server failure is only logged and leaves the empty string, which the next check
        // replaces with the bundled default text.
        try
		{
        	msgShutDown = ProxyAppServer.getInstance().getApplicationAccessMgr()
        			.getAppServerShutdownMessage(ABSSettings.getCurrentLanguage().getID());
		}
		catch (ServerArchipelException e)
		{
			ExceptionHandler.handleWithLogOnly(e, "");
		}
        
        if ("".equals(msgShutDown))
        	msgShutDown = res.getString("msgShutDownWarning");
        
        labelMsg.setText("<html><center>" + msgShutDown + "</center></html>");
	}
	
	protected void centerDialog()
	{
		Dimension screenSize = parentFrame.getSize();
		Point p = parentFrame.getLocation();
		Dimension frameSize = this.getSize();
		
		// Clamping keeps the offset from going negative when the dialog is larger than the parent.
		// A parent at (100, 50) sized 800 by 600 with a 300 by 150 dialog gives location (350,
		// 275).
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		
		this.setLocation(((int)p.getX() + (screenSize.width - frameSize.width) / 2),
				((int)p.getY() + (screenSize.height - frameSize.height) / 2));
	}
	
}
