package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;
import java.util.Locale;

/**
 * The context a server call runs in: the signed-in system user, the business unit (and through it
 * the plant) worked for, the workstation, the language and the locale. AppServer binds the current
 * one to the thread.
 */
public class Session implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final long objectID;

   private SysUserProfile sysUserProfile;

   private BusinessUnit businessUnit;

   private Workstation workstation;

   private long currentPlantDepartmentID = -1;

   private Language currentLanguage;

   private Locale locale = Locale.getDefault();

   public Session(final long objectID, final SysUserProfile sysUserProfile)
   {
      this.objectID = objectID;
      this.sysUserProfile = sysUserProfile;
   }

   public long getID()
   {
      return objectID;
   }

   public SysUserProfile getSysUserProfile()
   {
      return sysUserProfile;
   }

   public void setSysUserProfile(final SysUserProfile sysUserProfile)
   {
      this.sysUserProfile = sysUserProfile;
   }

   public BusinessUnit getCurrentBusinessUnit()
   {
      return businessUnit;
   }

   public void setBusinessUnit(final BusinessUnit businessUnit)
   {
      this.businessUnit = businessUnit;
   }

   public Workstation getWorkstation()
   {
      return workstation;
   }

   public void setWorkstation(final Workstation workstation)
   {
      this.workstation = workstation;
   }

   public long getCurrentPlantDepartmentID()
   {
      return currentPlantDepartmentID;
   }

   public void setCurrentPlantDepartmentID(final long currentPlantDepartmentID)
   {
      this.currentPlantDepartmentID = currentPlantDepartmentID;
   }

   public Language getCurrentLanguage()
   {
      return currentLanguage;
   }

   public void setCurrentLanguage(final Language currentLanguage)
   {
      this.currentLanguage = currentLanguage;
   }

   public Locale getLocale()
   {
      return locale;
   }

   public void setLocale(final Locale locale)
   {
      this.locale = locale;
   }

   /** The ID of the signed-in system user, or 0 when the session has no profile. */
   public long getSysUserID()
   {
      return sysUserProfile == null ? 0 : sysUserProfile.getID();
   }
}
