package com.inet.lib.core;

/**
 * This OS tries to identify the different Operating Systems, so you can adapt
 * your code to the current OS.
 */
public class OS {

  /**
   * Name of the OS we are running
   */
  private static String osName = System.getProperty( "os.name" );

  /**
   * Both "SunOS" and "Solaris" count as Solaris; see isSolaris.
   */
  private static final String OS_SUN = "SunOS";

  private static final String OS_SOLARIS = "Solaris";

  private static final String OS_LINUX = "Linux";

  /**
   * OSNAME for Windows 95
   */
  private static final String OS_WIN95 = "Windows 95";

  /**
   * OSNAME for Windows 98
   */
  private static final String OS_WIN98 = "Windows 98";

  /**
   * OSNAME for Windows Me
   */
  private static final String OS_WINME = "Windows Me";

  /**
   * OSNAME for Windows NT
   */
  private static final String OS_WINNT = "Windows NT";

  /**
   * OSNAME for Windows 2000
   */
  private static final String OS_WIN2000 = "Windows 2000";

  /**
   * OSNAME for Windows XP
   */
  private static final String OS_WINXP = "Windows XP";

  /**
   * OSNAME for Windows Vista
   */
  private static final String OS_VISTA = "Windows Vista";

  /**
   * OSNAME for Mac OS X
   */
  private static final String OS_MACOSX = "Mac OS X";

  /**
   * No constructor possible, just static members
   */
  private OS() {
    // no instantiation necessary
  }

  /**
   * Checks if the OS on which the code is running is Mac OS X
   *
   * @return true if the OS on which the code is running is Mac OS X
   */
  public static final boolean isMacOSX() {
    // Exact, case-sensitive match. isMac accepts any name that starts with "mac" in any case, so
    // isMac can be true where this is false.
    return osName.equals( OS_MACOSX );
  }

  /**
   * Checks if the OS on which the code is running is any MacOS
   *
   * @return true if the OS name starts with "mac", ignoring case
   */
  public static final boolean isMac() {
    // Lowercasing first lets "Mac", "MAC" and "mac" all match the prefix.
    return osName.toLowerCase().startsWith( "mac" ); // NON-NLS
  }

  /**
   * Checks if the OS on which the code is running is Unix based Operating
   * System
   *
   * @return true if the OS on which the code is running is Unix based Operating
   *         System
   */
  public static final boolean isUnix() {
    // Only the exact Solaris and Linux names count. Mac OS X and any other name return false.
    return isSolaris() || isLinux();
  }

  /**
   * Checks if the OS on which the code is running is SunOS or Solaris
   *
   * @return true if the OS on which the code is running is SunOS or Solaris
   */
  public static final boolean isSolaris() {
    // Exact, case-sensitive comparisons. If "os.name" was unset, osName is null and this throws a
    // NullPointerException, as do the other checks.
    return osName.equals( OS_SUN ) || osName.equals( OS_SOLARIS );
  }

  /**
   * Checks if the OS on which the code is running is Linux
   *
   * @return true if the OS on which the code is running is Linux
   */
  public static final boolean isLinux() {
    return osName.equals( OS_LINUX );
  }

  /**
   * Checks if the OS on which the code is running is Windows
   *
   * @return true if the OS on which the code is running is Windows
   */
  public static final boolean isWindows() {
    // Prefix match, so every Windows version counts, including names with no constant here.
    // Case-sensitive.
    return osName.startsWith( "Windows" );
  }

  /**
   * Checks if the OS on which the code is running is Windows 95
   *
   * @return true if the OS on which the code is running is Windows 95
   */
  public static final boolean isWindows95() {
    return osName.equals( OS_WIN95 );
  }

  /**
   * Checks if the OS on which the code is running is Windows 98
   *
   * @return true if the OS on which the code is running is Windows 98
   */
  public static final boolean isWindows98() {
    return osName.equals( OS_WIN98 );
  }

  /**
   * Checks if the OS on which the code is running is Windows Me
   *
   * @return true if the OS on which the code is running is Windows Me
   */
  public static final boolean isWindowsMe() {
    return osName.equals( OS_WINME );
  }

  /**
   * Checks if the OS on which the code is running is Windows NT
   *
   * @return true if the OS on which the code is running is Windows NT
   */
  public static final boolean isWindowsNT() {
    return osName.equals( OS_WINNT );
  }

  /**
   * Checks if the OS on which the code is running is Windows 2000
   *
   * @return true if the OS on which the code is running is Windows 2000
   */
  public static final boolean isWindows2000() {
    return osName.equals( OS_WIN2000 );
  }

  /**
   * Checks if the OS on which the code is running is Windows XP
   *
   * @return true if the OS on which the code is running is Windows XP
   */
  public static final boolean isWindowsXP() {
    return osName.equals( OS_WINXP );
  }

  /**
   * Checks if the OS on which the code is running is Windows Vista
   *
   * @return true if the OS on which the code is running is Windows Vista
   */
  public static boolean isVista() {
    return osName.equals( OS_VISTA );
  }

  /**
   * Gets the name of the OS on which the code is running
   *
   * @return Name of the OS on which the code is running
   */
  public static final String getOsName() {
    // The value is read once when the class loads. Later changes to the "os.name" system property
    // are not seen by any method here.
    return osName;
  }

}
