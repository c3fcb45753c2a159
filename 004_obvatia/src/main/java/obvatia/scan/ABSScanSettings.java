package obvatia.scan;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Look of the scan screens' ID-code fields.
 */
public class ABSScanSettings
{
	public static final Font IDCODE_FONT = new Font("Arial", Font.BOLD, 18);
	public static final Dimension IDCODE_DIMENSION = new Dimension(260, 30);
}
