package obvatia.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The texts of one screen or module: a properties bundle at the class-path root (for example
 * ServerMessages_Res.properties) in the default or a given locale. A key that the bundle lacks
 * reads as the key itself, so a missing text shows up as its key instead of failing the caller.
 */
public class ABSResourceBundle {
	private static final Logger logger = Logger.getLogger(ABSResourceBundle.class);
	private static final ConcurrentHashMap<String, ABSResourceBundle> bundles = new ConcurrentHashMap<String, ABSResourceBundle>();

	private final String name;
	private final ResourceBundle bundle;

	private ABSResourceBundle(String name, ResourceBundle bundle) {
		this.name = name;
		this.bundle = bundle;
	}

	public static ABSResourceBundle getBundle(String name) {
		return getBundle(name, Locale.getDefault());
	}

	public static ABSResourceBundle getBundle(String name, Locale locale) {
		Locale loc = locale == null ? Locale.getDefault() : locale;
		return bundles.computeIfAbsent(name + "|" + loc, k -> {
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle(name, loc);
			} catch (MissingResourceException e) {
				logger.warn("Resource bundle " + name + " not found");
			}
			return new ABSResourceBundle(name, rb);
		});
	}

	public String getString(String key) {
		if (bundle != null && bundle.containsKey(key))
			return bundle.getString(key);
		logger.warn("Key " + key + " missing in resource bundle " + name);
		return key;
	}

	public Locale getLocale() {
		return bundle == null ? Locale.getDefault() : bundle.getLocale();
	}
}
