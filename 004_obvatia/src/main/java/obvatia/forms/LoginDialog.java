/*
 * Modal login dialog with no owner frame. The login button, Enter in the password field or the
 * default button all call actionLogin, which asks ProxyAppServer.login. On success it sets
 * loggedIn and disposes the dialog, so the blocking setVisible in showDialog returns and the
 * method reports true. Cancel disposes without setting the flag.
 */
package obvatia.forms;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Asks for user name and password until the back end accepts them or the user cancels.
 */
public class LoginDialog extends JDialog
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");
	private final JTextField txtUser = new JTextField(15);
	private final JPasswordField txtPassword = new JPasswordField(15);
	/**
	 * Only a successful login sets this, and showDialog reads it after the modal dialog has
	 * closed.
	 */
	private boolean loggedIn;

	public LoginDialog(String defaultUser)
	{
		// The null owner is cast to Frame to select the Frame constructor, and modal true makes
		// setVisible block until the dialog closes.
		super((java.awt.Frame) null, true);
		setTitle(res.getString("titleLogin"));
		txtUser.setText(defaultUser == null ? "" : defaultUser);
		JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
		fields.setBorder(new EmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel(res.getString("lblUser")));
		fields.add(txtUser);
		fields.add(new JLabel(res.getString("lblPassword")));
		fields.add(txtPassword);
		JButton btnLogin = new JButton(res.getString("btnLogin"));
		btnLogin.addActionListener(e -> actionLogin());
		txtPassword.addActionListener(e -> actionLogin());
		JButton btnCancel = new JButton(res.getString("btnCancel"));
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnLogin);
		buttons.add(btnCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnLogin);
		pack();
		setLocationRelativeTo(null);
	}

	private void actionLogin()
	{
		try
		{
			// The user name is trimmed but the password is not, and the password char array is
			// turned into a String for the call.
			if (ProxyAppServer.getInstance().login(txtUser.getText().trim(), new String(txtPassword.getPassword())))
			{
				loggedIn = true;
				dispose();
				return;
			}
			// A rejected login keeps the dialog open, shows an error and clears only the password
			// so the user can try again.
			JOptionPane.showMessageDialog(this, res.getString("msgLoginFailed"), getTitle(), JOptionPane.ERROR_MESSAGE);
			txtPassword.setText("");
		}
		catch (Exception e)
		{
			// An exception from login leaves loggedIn false and the dialog open.
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Shows the dialog (modal) and tells whether the user logged in.
	 */
	public boolean showDialog()
	{
		setVisible(true);
		// Reached only after the modal dialog has been closed.
		return loggedIn;
	}
}
