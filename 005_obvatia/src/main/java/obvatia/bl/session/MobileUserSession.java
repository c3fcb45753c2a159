/*
 * Extends the base session with the mobile device the user connects from. The constructor passes
 * the ID and user profile to Session, and the setter can swap the device later.
 */
package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.garment.MobileDevice;

/**
 * Represents user session to access system via mobile applications.
 */
public class MobileUserSession extends Session
{
	private MobileDevice mobileDevice;

	public MobileUserSession (long objectID, SysUserProfile sysUserProfile, MobileDevice mobileDevice)
	{
		super (objectID, sysUserProfile);
		this.mobileDevice = mobileDevice;
	}

	public MobileDevice getMobileDevice ()
	{
		return mobileDevice;
	}

	public void setMobileDevice (MobileDevice mobileDevice)
	{
		this.mobileDevice = mobileDevice;
	}
}
