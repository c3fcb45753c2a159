package obvatia.swing;

import obvatia.forms.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A read-only text that sums up a value kept elsewhere, with a button that opens the dialog
 * (the protected field dialog, built by the subclass) where the value is edited.
 */
public class JABSExternalField extends JPanel
{
	protected JTextField txtField = new JTextField();
	protected JButton btnStartSearch = new JButton("...");
	protected Window dialog;

	public JABSExternalField()
	{
		super(new BorderLayout());
		txtField.setEditable(false);
		btnStartSearch.setMargin(new java.awt.Insets(0, 2, 0, 2));
		btnStartSearch.setPreferredSize(new Dimension(22, 21));
		btnStartSearch.addActionListener(e -> openDialog());
		add(txtField, BorderLayout.CENTER);
		add(btnStartSearch, BorderLayout.EAST);
	}

	public void setText(String text)
	{
		txtField.setText(text);
	}

	public String getText()
	{
		return txtField.getText();
	}

	/**
	 * Shows the dialog (centred on the main window when it is not yet shown).
	 */
	public void openDialog()
	{
		if (dialog == null)
			return;
		if (!dialog.isVisible())
			dialog.setLocation(MainFrame.getCenterPoint(dialog, MainFrame.getInstance()));
		dialog.setVisible(true);
	}

	public void closeDialog()
	{
		if (dialog != null)
			dialog.setVisible(false);
	}

	protected Window getWindowDialog()
	{
		return dialog;
	}

	public void setDialog(Window dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		btnStartSearch.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		txtField.setToolTipText(text);
	}

	public void setBackgroundColor(java.awt.Color c)
	{
		txtField.setBackground(c);
	}

	public void actionDestroy()
	{
		if (dialog != null)
			dialog.dispose();
		dialog = null;
	}
}
