package obvatia.util;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obvatia.callback.CallbackObject;

/**
 * The dialog that follows a long server process: its current message, a progress bar, the list of
 * messages and errors so far, and a button that cancels the process while it runs and closes the
 * dialog once it has finished. Listeners hear when the process starts and finishes.
 */
public class JGenerationProgress extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel lblMessage = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar();
	private final JTextArea txtLog = new JTextArea();
	private final JButton btnCancel = new JButton("Cancel");
	private final boolean closeWhenFinished;
	private final List<ABSProcessListener> listeners = new ArrayList<ABSProcessListener>();
	private CallbackObject callbackObject;
	private boolean finished;

	/**
	 * @param title the dialog title
	 * @param modal whether the dialog blocks the other windows
	 * @param showLog whether the list of messages is shown
	 * @param closeWhenFinished whether the dialog closes by itself when the process has finished
	 *            without errors
	 */
	public JGenerationProgress(String title, boolean modal, boolean showLog, boolean closeWhenFinished) {
		setTitle(title);
		setModal(modal);
		this.closeWhenFinished = closeWhenFinished;
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(lblMessage, BorderLayout.NORTH);
		top.add(progressBar, BorderLayout.SOUTH);
		panel.add(top, BorderLayout.NORTH);
		txtLog.setEditable(false);
		if (showLog)
			panel.add(new JScrollPane(txtLog), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(btnCancel);
		panel.add(buttons, BorderLayout.SOUTH);
		btnCancel.addActionListener(e -> {
			if (finished)
				dispose();
			else if (callbackObject != null)
				callbackObject.setCancelled(true);
		});
		setContentPane(panel);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public void addABSProcessListener(ABSProcessListener listener) {
		listeners.add(listener);
	}

	public CallbackObject getCallbackObject() {
		return callbackObject;
	}

	public void setCallbackObject(CallbackObject callbackObject) {
		this.callbackObject = callbackObject;
	}

	/** Shows a new message; it is also added to the list of messages. */
	public void setMessage(String message) {
		lblMessage.setText(message);
		txtLog.append(message + "\n");
	}

	public void addErrorMessage(String message) {
		txtLog.append("ERROR: " + message + "\n");
	}

	public void setProgress(int done, int total) {
		progressBar.setMaximum(Math.max(total, 0));
		progressBar.setValue(done);
	}

	public boolean isFinished() {
		return finished;
	}

	public void processStarted() {
		for (ABSProcessListener l : new ArrayList<ABSProcessListener>(listeners))
			l.processStarted();
	}

	/** The process has finished: the listeners hear it and the button now closes the dialog. */
	public void processFinished(boolean withErrors) {
		finished = true;
		btnCancel.setText("Close");
		for (ABSProcessListener l : new ArrayList<ABSProcessListener>(listeners))
			l.processFinished();
		if (closeWhenFinished && !withErrors)
			dispose();
	}
}
