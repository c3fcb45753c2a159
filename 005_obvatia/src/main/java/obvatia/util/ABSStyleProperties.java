/*
 * Fixed RGB colours for the client's screens, built once as constants; the private constructor
 * keeps the class from being instantiated.
 */
package obvatia.util;

import java.awt.Color;

/**
 * Colours of the client's screens.
 */
public final class ABSStyleProperties {
	public static final Color NEW_GREEN_COLOR = new Color(0x7C, 0xCB, 0x7C);
	public static final Color NEW_RED_COLOR = new Color(0xF0, 0x6E, 0x6E);
	public static final Color NEW_YELLOW_COLOR = new Color(0xF5, 0xDC, 0x64);
	public static final Color freshBlue = new Color(0xB4, 0xD7, 0xF5);

	private ABSStyleProperties() {
	}
}
