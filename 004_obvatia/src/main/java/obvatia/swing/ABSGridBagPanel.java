/*
 * Wraps GridBagLayout so callers place components by 1-based row and column, with fixed insets of
 * 2 pixels vertically and 4 horizontally. Every add goes through constraints. addComponent anchors
 * west with no fill and no weight. addFilledComponent also puts weight on the filled axis, so the
 * component takes extra space when the panel grows. The Dimension constants are width presets that
 * share a height of 21 pixels.
 */
package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel on a GridBagLayout whose cells are given as (row, column), both starting at 1.
 * addComponent keeps the component's preferred size, addFilledComponent stretches it across its
 * cells.
 */
public class ABSGridBagPanel extends JPanel
{
	public static final Dimension TINY_FIELD = new Dimension(30, 21);
	public static final Dimension TINY_3_FIELD = new Dimension(50, 21);
	public static final Dimension SHORT_FIELD = new Dimension(70, 21);
	public static final Dimension SHORT_2_FIELD = new Dimension(90, 21);
	public static final Dimension SHORT_3_FIELD = new Dimension(110, 21);
	public static final Dimension SHORT_4_FIELD = new Dimension(130, 21);
	public static final Dimension MEDIUM_FIELD = new Dimension(160, 21);
	public static final Dimension MEDIUM_2_FIELD = new Dimension(200, 21);
	public static final Dimension LONG_FIELD = new Dimension(250, 21);
	public static final Dimension LONG_2_FIELD = new Dimension(300, 21);
	public static final Dimension LONG_3_FIELD = new Dimension(350, 21);

	private static final Insets INSETS = new Insets(2, 4, 2, 4);

	public ABSGridBagPanel()
	{
		super(new GridBagLayout());
	}

	public void addComponent(Component comp, int row, int col)
	{
		addComponent(comp, row, col, 1, 1);
	}

	public void addComponent(Component comp, int row, int col, int width, int height)
	{
		add(comp, constraints(row, col, width, height, GridBagConstraints.NONE, GridBagConstraints.WEST));
	}

	public void addFilledComponent(Component comp, int row, int col)
	{
		addFilledComponent(comp, row, col, 1, 1, GridBagConstraints.HORIZONTAL);
	}

	/**
	 * The last argument is a GridBagConstraints fill value (0 to 3), or an anchor value (10 and
	 * up), in which case the component is filled horizontally at that anchor.
	 */
	public void addFilledComponent(Component comp, int row, int col, int width, int height, int fillOrAnchor)
	{
		// Fill constants run from 0 to 3 and anchors start at CENTER (10), so that threshold tells
		// the two apart. For example, EAST (13) gives HORIZONTAL fill anchored east, while BOTH
		// (1) gives BOTH fill anchored west.
		int fill = fillOrAnchor >= GridBagConstraints.CENTER ? GridBagConstraints.HORIZONTAL : fillOrAnchor;
		int anchor = fillOrAnchor >= GridBagConstraints.CENTER ? fillOrAnchor : GridBagConstraints.WEST;
		GridBagConstraints c = constraints(row, col, width, height, fill, anchor);
		// Weight goes only to the stretched axis. Without it, GridBagLayout gives the column no
		// share of extra width, and the fill stops at the cell's preferred width.
		if (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH)
			c.weightx = 1.0;
		if (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH)
			c.weighty = 1.0;
		add(comp, c);
	}

	private static GridBagConstraints constraints(int row, int col, int width, int height, int fill, int anchor)
	{
		GridBagConstraints c = new GridBagConstraints();
		// Row and column 1 map to grid cell 0. Values of 0 or below are clamped to 0 rather than
		// rejected, so row 0 and row 1 land in the same cell.
		c.gridx = Math.max(0, col - 1);
		c.gridy = Math.max(0, row - 1);
		c.gridwidth = width;
		c.gridheight = height;
		c.fill = fill;
		c.anchor = anchor;
		c.insets = INSETS;
		return c;
	}
}
