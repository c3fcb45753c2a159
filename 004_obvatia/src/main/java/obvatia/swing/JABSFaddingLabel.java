package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A section heading: its text on a band that fades from a light blue to the background, with a
 * panel at its west side for small additions (such as a compliancy icon).
 */
public class JABSFaddingLabel extends JPanel
{
	private final JLabel label = new JLabel();
	private final JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

	public JABSFaddingLabel()
	{
		this("", UIManager.getFont("FaddingLabel.font"));
	}

	public JABSFaddingLabel(String text, Font font)
	{
		super(new BorderLayout());
		setOpaque(false);
		westPanel.setOpaque(false);
		label.setText(text);
		if (font != null)
			label.setFont(font);
		label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(westPanel, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	public void setText(String text)
	{
		label.setText(text);
	}

	public String getText()
	{
		return label.getText();
	}

	public JPanel getWestPanel()
	{
		return westPanel;
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		Color end = getParent() != null ? getParent().getBackground() : getBackground();
		g2.setPaint(new GradientPaint(0, 0, new Color(0xC8, 0xDC, 0xF5), getWidth(), 0, end == null ? Color.WHITE : end));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		super.paintComponent(g);
	}
}
