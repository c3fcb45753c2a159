/*
 * Builds a row of stack-check selector buttons and publishes the chosen stack-check mode and size
 * as scan parameters. The constructor creates an optional "No" button, an optional "Auto" button
 * and up to ten numeric size buttons from the stack-check configuration. It then clicks the
 * configured default button, or else the first button, so a selection and its parameters exist
 * before the panel is shown. Each click runs one of three activate methods; each highlights its
 * button, sets the mode, value and expected tag count, and then pushes them to
 * MultiReadFixedParametersManager through buildStackQuantityParameters.
 */
package obvatia.scan.multiread.view.scanbuttons;

import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StackCheckScanButtonsPanel extends JPanel {

	private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadStackCheck_Res");
	
	/**
	 * Stack-check mode: 0 until the first selection, 1 for No, 2 for Auto and 3 for a fixed
	 * number; buildStackQuantityParameters branches on these values.
	 */
	private int currentStackCheckMode;
	private int currentStackCheckNumberValue;
	/**
	 * Snapshot of the mode and value in force before No was chosen; taken only when
	 * autoReleaseNoButton is set, and later published as "prevstackmode" and "prevstacksize".
	 */
	private int prevStackCheckMode;
	private int prevStackCheckNumberValue;
	private int expectedNumberOfTags;
	
	private List<JButton> numberButtons;
	/**
	 * Default background of a fresh JPanel, used to restore every button that is not the current
	 * selection.
	 */
	private Color readerScanInfoPanelSavColor;
	
	private boolean autoReleaseNoButton;
	
	public StackCheckScanButtonsPanel() {
		
		// Read once here and before the buttons are built, because the default click inside
		// buildButtonsFromProperties may already call actionButtonNoActivate.
		this.autoReleaseNoButton=ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isAutoReleaseNoButton();
		
		this.setLayout(new BorderLayout());
		buildButtonsFromProperties();
	}

	private void buildButtonsFromProperties() {
		
		// Holds the No, Auto and numeric buttons in display order; getButton, the highlight loops
		// and enableAllStackSizeButtons all work on this list.
		numberButtons = new ArrayList<JButton>();

		boolean allowAutoStackSizeCheck = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isAllowAutoStackSizeCheck();
		boolean allowNOStackSizeCheck = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isAllowNOStackSizeCheck();
		
		JPanel line1 = new JPanel(new BorderLayout());
		readerScanInfoPanelSavColor = line1.getBackground();
		
		if (allowNOStackSizeCheck) {

			JABSButton btnNo = new JABSButton();
			btnNo.setFont(new Font("Arial", Font.PLAIN, 22));
			btnNo.setText(res.getString("btnNo"));
			btnNo.setBorderPainted(true);
			btnNo.setPreferredSize(new Dimension(70, 50));
			btnNo.setBorder(BorderFactory.createRaisedBevelBorder());
			btnNo.setContentAreaFilled(false);
			btnNo.setOpaque(true);				
			btnNo.addActionListener(ev -> actionButtonNoActivate());
			numberButtons.add(btnNo);
		}

		if (allowAutoStackSizeCheck) {
			JABSButton btnAuto = new JABSButton();
			btnAuto.setFont(new Font("Arial", Font.PLAIN, 22));
			btnAuto.setText(res.getString("btnAuto"));
			btnAuto.setBorderPainted(true);
			btnAuto.setPreferredSize(new Dimension(70, 50));
			btnAuto.setBorder(BorderFactory.createRaisedBevelBorder());
			btnAuto.setContentAreaFilled(false);
			btnAuto.setOpaque(true);				
			btnAuto.addActionListener(ev -> actionButtonAutoActivate());
			numberButtons.add(btnAuto);
		}

		// Each comma-separated entry becomes a button labelled with its value ("08" gives 8). Entries
		// that are 0 or fail Integer.parseInt, including ones with surrounding spaces, make no
		// button and only reset the expected tag count to 0.
		String buttonsValues = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getAvailableStackSizes();
		if (buttonsValues!=null && buttonsValues.length()>0) {
			String[] availableSizes = buttonsValues.split(",");
			// The cap counts only numeric buttons: with twelve valid sizes, the loop breaks after
			// the tenth, and No and Auto come on top of these.
			int maximumNumberOfButtons = 10;
			int buttonsCounter = 0;
			for (String size : availableSizes) {
				int stackSize = 0;
				try {
					stackSize = Integer.parseInt(size);
				} catch (NumberFormatException nfe) {						
					stackSize = 0;
				}
				if (stackSize == 0) {
					setExpectedNumberOfTags(0);
				} else {
					final int finalValue = (stackSize);
					JButton stackSizeButton = new JButton(String.valueOf(finalValue));
					stackSizeButton.setFont(new Font("Arial", Font.PLAIN, 22));
					stackSizeButton.setBorderPainted(true);
					stackSizeButton.setPreferredSize(new Dimension(70, 50));
					stackSizeButton.setBorder(BorderFactory.createRaisedBevelBorder());
					stackSizeButton.setContentAreaFilled(false);
					stackSizeButton.setOpaque(true);
					stackSizeButton.addActionListener(ev -> actionNumberButtonActivate(finalValue));
					numberButtons.add(stackSizeButton);
					buttonsCounter++;
					if (buttonsCounter>=maximumNumberOfButtons) {
						break;
					}
				}					
			}
		}

		String defaultStackSize = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getDefaultStackSize();
		
		boolean selectedSomething = false;
		
		// doClick fires the action listener at once, so a match sets the mode and pushes the
		// parameters right away. The comparison ignores case and covers every button, so a default
		// such as "10" selects the numeric button 10. A null default matches nothing.
		for (JButton button : numberButtons) {
			if (button.getText()!=null &&button.getText().equalsIgnoreCase(defaultStackSize)) {
				button.doClick();
				selectedSomething = true;
			}
		}

		// Fallback when no button matches: in the order built, the first button is No if it is
		// allowed, else Auto, else the first size.
		if (!selectedSomething && numberButtons!=null && numberButtons.size()>0) {
			numberButtons.get(0).doClick();
		}

	    JLabel lblCheckStackQTY = new JLabel(res.getString("lblCheckStackQTY"));
	    lblCheckStackQTY.setFont(new Font("Arial", Font.PLAIN, 22));
	    ABSGridBagPanel checkStackSouthPanel = new ABSGridBagPanel();
	    
		// The label sits in row 1 across three columns; the buttons fill row 2 from column 1 in
		// list order.
		checkStackSouthPanel.addComponent(lblCheckStackQTY,1,1,3,1);
		int column = 1;
		if (numberButtons!=null && numberButtons.size()>0) {
			for (JButton button : numberButtons) {				
				checkStackSouthPanel.addComponent(button,2,column++);				
			}
		}	
		this.add(checkStackSouthPanel,"West");
	}

	public void actionButtonNoActivate()
	{
		// The check against mode 1 keeps a second press of No from overwriting the saved selection
		// with No itself. For example, after size 5, then No, then No again, the saved pair stays
		// mode 3 and value 5.
		if (autoReleaseNoButton && currentStackCheckMode != 1) {
			prevStackCheckMode = currentStackCheckMode;
			prevStackCheckNumberValue = currentStackCheckNumberValue;
		}
		
		// The button is found by its label text, so it must match the text set when the button was
		// built.
		JButton btnNo = getButton (res.getString("btnNo"));
		btnNo.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
		btnNo.setForeground(Color.WHITE);

		for (JButton btn : numberButtons) {
			if (btn!=btnNo) {
				btn.setBackground(readerScanInfoPanelSavColor);
				btn.setForeground(Color.BLACK);
			}
		}
		
		// No clears both the size and the expected tag count to 0; buildStackQuantityParameters
		// then publishes stacksize -1 for this mode.
		setCurrentStackCheckMode(1);
		
		setCurrentStackCheckNumberValue(0);
		
		setExpectedNumberOfTags(0);
		
		buildStackQuantityParameters();
	}

	public void actionButtonAutoActivate()
	{
		JButton btnAuto = getButton (res.getString("btnAuto"));

		btnAuto.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
		btnAuto.setForeground(Color.WHITE);

		for (JButton btn : numberButtons) {
			if (btn!=btnAuto) {
				btn.setBackground(readerScanInfoPanelSavColor);
				btn.setForeground(Color.BLACK);
			}
		}		
		
		setCurrentStackCheckMode(2);
		
		setCurrentStackCheckNumberValue(0);
		
		setExpectedNumberOfTags(0);
		
		buildStackQuantityParameters();
	}
	
	/**
	 * The value is turned back into the button label, so 8 finds the button built from "08", whose
	 * text is "8".
	 */
	public void actionNumberButtonActivate(final int finalValue)
	{
		JButton button = getButton(String.valueOf(finalValue));

		button.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
		button.setForeground(Color.WHITE);
		
		for (JButton btn : numberButtons) {
			if (btn!=button) {
				btn.setBackground(readerScanInfoPanelSavColor);
				btn.setForeground(Color.BLACK);
			}
		}
		
		setCurrentStackCheckMode(3);
		
		setCurrentStackCheckNumberValue(finalValue);
		
		setExpectedNumberOfTags(finalValue);
		
		buildStackQuantityParameters();
	}

	/**
	 * Returns the first button whose text matches case-insensitively, or null when none does.
	 */
	public JButton getButton(String finalValue) {
		for (JButton button : numberButtons) {
			if (button.getText()!=null &&button.getText().equalsIgnoreCase(finalValue)) {
				return button;
			}
		}
		return null;
	}
	
	private void buildStackQuantityParameters() {
		// Mode 1 publishes stacksize -1, mode 2 publishes 0 and mode 3 publishes the chosen
		// number. The previous mode and size go out only for No with auto-release set and an
		// earlier selection on record (prevStackCheckMode not 0).
		if (currentStackCheckMode == 1) {
			MultiReadFixedParametersManager.getInstance().setParamter("stacksize",-1);
			// if autoReleaseNoButton
			if (autoReleaseNoButton && prevStackCheckMode!=0) {
				MultiReadFixedParametersManager.getInstance().setParamter("prevstacksize",prevStackCheckNumberValue);
				MultiReadFixedParametersManager.getInstance().setParamter("prevstackmode",prevStackCheckMode);
			}
		}
		if (currentStackCheckMode == 2) {
			MultiReadFixedParametersManager.getInstance().setParamter("stacksize",0);
		}
		if (currentStackCheckMode == 3) {
			MultiReadFixedParametersManager.getInstance().setParamter("stacksize",currentStackCheckNumberValue);
		}
		MultiReadFixedParametersManager.getInstance().setParamter("stackmode",currentStackCheckMode);
		// The mode and the find-pack flag, "Y" or "N" from configuration, are published on every
		// call, whatever the mode.
		MultiReadFixedParametersManager.getInstance().setParamter("findpack_YN",ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isFindPackYN() ? "Y" : "N");
	}
	
	public void setCurrentStackCheckMode(int currentStackCheckMode) {
		this.currentStackCheckMode = currentStackCheckMode;
	}


	public void setCurrentStackCheckNumberValue(int currentStackCheckNumberValue) {
		this.currentStackCheckNumberValue = currentStackCheckNumberValue;
	}


	public int getExpectedNumberOfTags() {
		return expectedNumberOfTags;
	}

	public void setExpectedNumberOfTags(int expectedNumberOfTags) {
		this.expectedNumberOfTags = expectedNumberOfTags;
	}

	/**
	 * Replays a selection through the same click handlers, so highlighting and parameters match a
	 * real click; any mode other than 1, 2 or 3 is ignored.
	 */
	public void activatePrevButton(int stackCheckMode, int stackCheckNumberValue) {
		switch(stackCheckMode) {
		case 1: actionButtonNoActivate();break;
		case 2: actionButtonAutoActivate();break;
		case 3: actionNumberButtonActivate(stackCheckNumberValue);break;
		}
	}

	public void enableAllStackSizeButtons(boolean enable) {
		for (JButton button : numberButtons) {
			button.setEnabled(enable);
			// The green, selected button keeps its colours. Other buttons reset to the saved
			// background with a black or light-grey label, depending on whether they are enabled.
			if(!ABSStyleProperties.NEW_GREEN_COLOR.equals(button.getBackground())) {
				if (enable) {
					button.setBackground(readerScanInfoPanelSavColor);
					button.setForeground(Color.BLACK);
				} else {
					button.setBackground(readerScanInfoPanelSavColor);
					button.setForeground(Color.lightGray);
				}				
			}
		}		
	}
}
