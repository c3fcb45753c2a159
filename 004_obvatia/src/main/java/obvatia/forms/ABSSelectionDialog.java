/*
 * Base for modal OK/Cancel dialogs. The constructor lets the subclass build mainPanel, puts it in
 * the center with the buttons below, and sizes the dialog to fit.
 */
package obvatia.forms;

import obvatia.swing.ABSGridBagPanel;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with a grid body (mainPanel, built by initializeMainPanel from the constructor)
 * and OK / Cancel. OK closes the dialog when actionOk accepts the input.
 */
public abstract class ABSSelectionDialog extends JDialog
{
	protected JButton btnOk = new JButton("OK");
	protected JButton btnCancel = new JButton("Cancel");
	protected ABSGridBagPanel mainPanel;

	public ABSSelectionDialog(Frame frame)
	{
		super(frame, true);
		try
		{
			// This runs inside the superclass constructor, before the subclass's own field
			// initializers, so it must not rely on them. If it fails, the error is reported and
			// the dialog is built anyway.
			initializeMainPanel();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		getContentPane().setLayout(new BorderLayout());
		if (mainPanel != null)
			getContentPane().add(mainPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		btnOk.addActionListener(e -> {
			// When actionOk returns false, the dialog stays open.
			if (actionOk())
				dispose();
		});
		btnCancel.addActionListener(e -> actionCancel());
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(btnOk);
		pack();
		if (frame != null)
			setLocationRelativeTo(frame);
	}

	public abstract void initializeMainPanel() throws Exception;

	public abstract boolean actionOk();

	public void actionCancel()
	{
		dispose();
	}
}
