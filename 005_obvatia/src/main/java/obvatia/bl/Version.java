package obvatia.bl;

import obvatia.proxy.MobileAppCode;

/**
 * Versions of the mobile apps this server release works with.
 */
public final class Version {

	/** Lowest app version of each mobile app this server release answers. */
	private static final String MIN_LINEN_ASSISTANT_VERSION = "1.0.0";
	private static final String MIN_GARMENT_ASSISTANT_VERSION = "1.0.0";

	private Version() {
	}

	/**
	 * True when the app's version (dotted numbers, e.g. "1.4.2") is at least the lowest version this
	 * server answers for that app; false for a missing or malformed version.
	 */
	public static boolean isAndroidAppVersionCompatible(MobileAppCode app, String appVersion) {
		String minimum = app == MobileAppCode.GA ? MIN_GARMENT_ASSISTANT_VERSION : MIN_LINEN_ASSISTANT_VERSION;
		int[] version = parse(appVersion);
		if (version == null) {
			return false;
		}
		int[] min = parse(minimum);
		for (int i = 0; i < Math.max(version.length, min.length); i++) {
			int v = i < version.length ? version[i] : 0;
			int m = i < min.length ? min[i] : 0;
			if (v != m) {
				return v > m;
			}
		}
		return true;
	}

	private static int[] parse(String version) {
		if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) {
			return null;
		}
		String[] parts = version.trim().split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return numbers;
	}
}
