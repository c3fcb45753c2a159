package com.inet.lib.swing.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The header of a window: a bold title, a description below it and an icon on the right.
 */
public class TitleBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel title = new JLabel();

    private final JLabel description = new JLabel();

    private final JLabel icon = new JLabel();

    /**
     * Creates an empty title bar.
     */
    public TitleBar() {
        super( new BorderLayout( 10, 2 ) );
        setBackground( Color.WHITE );
        setBorder( BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.LIGHT_GRAY ), BorderFactory.createEmptyBorder( 8, 10, 8, 10 ) ) );
        title.setFont( title.getFont().deriveFont( Font.BOLD, title.getFont().getSize2D() + 2 ) );
        JPanel texts = new JPanel( new BorderLayout( 0, 4 ) );
        texts.setOpaque( false );
        texts.add( title, BorderLayout.NORTH );
        texts.add( description, BorderLayout.CENTER );
        add( texts, BorderLayout.CENTER );
        add( icon, BorderLayout.EAST );
    }

    /**
     * @param text the title
     */
    public void setTitle( String text ) {
        title.setText( text );
    }

    /**
     * @param text the description
     */
    public void setDescription( String text ) {
        description.setText( text );
    }

    /**
     * @param image the icon, null for none
     */
    public void setIcon( Icon image ) {
        icon.setIcon( image );
    }
}
