package obvatia.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Icons of the client, loaded once from the class path by their path such as
 * "/obvatia/icons/Delete.gif". An icon that is not there is a blank 16 x 16 one.
 */
public final class ABSIconProvider {
	private static final ABSIconProvider instance = new ABSIconProvider();

	private final ConcurrentHashMap<String, ImageIcon> icons = new ConcurrentHashMap<String, ImageIcon>();

	private ABSIconProvider() {
	}

	public static ABSIconProvider getInstance() {
		return instance;
	}

	public ImageIcon getImageIcon(String path) {
		return icons.computeIfAbsent(path, p -> {
			URL url = ABSIconProvider.class.getResource(p);
			if (url != null)
				return new ImageIcon(url);
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		});
	}
}
