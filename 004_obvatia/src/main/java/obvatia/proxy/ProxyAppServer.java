package obvatia.proxy;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AppServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.IAppServerMgr;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.CustomerMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantMgr;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.pwb.IPWBMgr;
import obvatia.bl.pwb.PWBMgr;
import obvatia.bl.product.ProductMgr;
import obvatia.bl.scan.IScanMgr;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * The client's way to the back end, which runs in the same JVM: it hands out the back end's
 * manager beans behind their interfaces, binding the logged-in user's session to the thread for
 * each call, and answers settings, modules and the user.
 */
public class ProxyAppServer
{
	private static final Logger LOG = Logger.getLogger(ProxyAppServer.class);

	private static final ProxyAppServer INSTANCE = new ProxyAppServer();

	private volatile Session session;
	private final Map<Class<?>, Object> managers = new ConcurrentHashMap<>();

	private ProxyAppServer()
	{
	}

	public static ProxyAppServer getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Logs the user in: on success the user's session (business unit, language) is bound to
	 * every call made through this proxy from then on, and true is returned.
	 */
	public boolean login(String loginName, String password) throws ServerArchipelException
	{
		Session anonymous = new Session(AppServer.nextSessionID(), null);
		SysUserProfile user = bound(anonymous, () -> {
			try
			{
				return Main.getBean(ApplicationAccessMgr.class).login(loginName, password);
			}
			catch (ServerArchipelException e)
			{
				throw new WrappedException(e);
			}
		});
		if (user == null)
			return false;
		Session s = new Session(AppServer.nextSessionID(), user);
		s.setBusinessUnit(user.getBusinessUnit());
		s.setCurrentLanguage(user.getLanguage());
		session = s;
		LOG.info("User " + user.getLoginName() + " logged in");
		return true;
	}

	public void logout()
	{
		session = null;
	}

	/**
	 * The session of the logged-in user, or null.
	 */
	public Session getSession()
	{
		return session;
	}

	public SysUserProfile getCurrentUser()
	{
		Session s = session;
		return s == null ? null : s.getSysUserProfile();
	}

	public long getCurrentSysUserID()
	{
		Session s = session;
		return s == null ? 0 : s.getSysUserID();
	}

	// ---- managers --------------------------------------------------------------------------

	public IApplicationAccessMgr getApplicationAccessMgr()
	{
		return manager(IApplicationAccessMgr.class, ApplicationAccessMgr.class);
	}

	public IAppServerMgr getAppServerMgr()
	{
		return manager(IAppServerMgr.class, AppServerMgr.class);
	}

	public ICustomerMgr getCustomerMgr()
	{
		return manager(ICustomerMgr.class, CustomerMgr.class);
	}

	public IPlantMgr getPlantMgr()
	{
		return manager(IPlantMgr.class, PlantMgr.class);
	}

	public IProductMgr getProductMgr()
	{
		return manager(IProductMgr.class, ProductMgr.class);
	}

	public IPWBMgr getPWBMgr()
	{
		return manager(IPWBMgr.class, PWBMgr.class);
	}

	public IScanMgr getScanMgr()
	{
		return manager(IScanMgr.class, ScanMgr.class);
	}

	/**
	 * The generic operations (of any manager) for objects of any class.
	 */
	public GenericOperations getGenericOperations()
	{
		return manager(GenericOperations.class, ApplicationAccessMgr.class);
	}

	/**
	 * The manager bean of the class behind the interface, with the session bound for each call; a
	 * method of an interface the bean does not implement calls the bean's method of that name and
	 * parameters.
	 */
	@SuppressWarnings("unchecked")
	protected <I> I manager(Class<I> iface, Class<?> beanClass)
	{
		return (I) managers.computeIfAbsent(iface,
				k -> Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new SessionBinder(beanClass)));
	}

	/**
	 * Calls the bean's method with the session bound to the thread.
	 */
	private class SessionBinder implements InvocationHandler
	{
		private final Class<?> beanClass;

		SessionBinder(Class<?> beanClass)
		{
			this.beanClass = beanClass;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getDeclaringClass() == Object.class)
			{
				switch (method.getName())
				{
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return "ProxyAppServer manager " + beanClass.getSimpleName();
				}
			}
			Object bean = Main.getBean(beanClass);
			Method target = method.getDeclaringClass().isInstance(bean) ? method
					: bean.getClass().getMethod(method.getName(), method.getParameterTypes());
			AppServer.startNestedSession(session);
			try
			{
				return target.invoke(bean, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
			finally
			{
				AppServer.endNestedSession();
			}
		}
	}

	private static class WrappedException extends RuntimeException
	{
		WrappedException(ServerArchipelException cause)
		{
			super(cause);
		}
	}

	private <R> R bound(Session s, Supplier<R> call) throws ServerArchipelException
	{
		AppServer.startNestedSession(s);
		try
		{
			return call.get();
		}
		catch (WrappedException e)
		{
			throw (ServerArchipelException) e.getCause();
		}
		finally
		{
			AppServer.endNestedSession();
		}
	}

	private <R> R bound(Supplier<R> call)
	{
		AppServer.startNestedSession(session);
		try
		{
			return call.get();
		}
		finally
		{
			AppServer.endNestedSession();
		}
	}

	// ---- settings, modules, users ----------------------------------------------------------

	private Plant currentPlant()
	{
		Session s = session;
		return s != null && s.getCurrentBusinessUnit() != null ? s.getCurrentBusinessUnit().getPlant() : null;
	}

	/**
	 * Whether the plant has the (licensed) module.
	 */
	public boolean hasModule(String plantCode, String module)
	{
		return bound(() -> AppServer.getInstance().hasModule(plantCode, module));
	}

	public boolean getBooleanSettingValue(String setting)
	{
		return bound(() -> AppServer.getInstance().getBooleanSettingValue(currentPlant(), setting));
	}

	public int getIntegerSettingValue(String setting)
	{
		return bound(() -> AppServer.getInstance().getIntSettingValue(currentPlant(), setting));
	}

	public String getStringSettingValue(String setting)
	{
		return bound(() -> AppServer.getInstance().getStringSettingValue(currentPlant(), setting));
	}

	/**
	 * True when the setting has no value of the current plant's own, so the default for all
	 * plants (or none) applies.
	 */
	public boolean isSettingUsedAsDefault(String setting)
	{
		Plant plant = currentPlant();
		if (plant == null)
			return true;
		return bound(() -> {
			String own = AppServer.getInstance().getStringSettingValue(plant, setting);
			String general = AppServer.getInstance().getStringSettingValue(null, setting);
			return own == null || own.equals(general);
		});
	}

	/**
	 * The name of the system user; "" when it is unknown or cannot be read.
	 */
	public String getSysUserName(long sysUserID)
	{
		try
		{
			return getApplicationAccessMgr().getSysUserName(sysUserID);
		}
		catch (ServerArchipelException e)
		{
			LOG.warn("Cannot read the name of system user " + sysUserID, e);
			return "";
		}
	}

	public obvatia.bl.billing.IBillingMgr getBillingMgr()
	{
		return manager(obvatia.bl.billing.IBillingMgr.class, obvatia.bl.billing.BillingMgr.class);
	}

	public obvatia.bl.contract.IContractMgr getContractMgr()
	{
		return manager(obvatia.bl.contract.IContractMgr.class, obvatia.bl.contract.ContractMgr.class);
	}

	public obvatia.bl.garment.IGarmentMgr getGarmentMgr()
	{
		return manager(obvatia.bl.garment.IGarmentMgr.class, obvatia.bl.garment.GarmentMgr.class);
	}
}
