package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Data-entry panel for one persistent object. The constructor calls jbInit, before the fields of
 * the subclass are initialised. A dialog (DataEntryFormIC) drives it: loadObject (load, then
 * mapObjectToScreen) and saveObject (mapScreenToObject, validateObject, then create or store).
 * Unless a subclass reads and writes its object otherwise, load, create, store and remove use the
 * back end's generic operations on the current object's class.
 * Modes: 1 new, 2 modify, 3 view, 4 save as new, 6 add. Access level 0 is full access, 1 read
 * only.
 */
public abstract class JABSPresentationObjectGeneric<T extends PersistentObject> extends JPanel
{
	protected T currentObject;

	private int mode = 2;
	private int accessLevel = 0;
	private boolean somethingChanged;
	private DataEntryFormIC parentDataEntryForm;
	private PersistentObject parentObject;
	private JABSPresentationObjectGeneric<?> parentPresObj;

	public JABSPresentationObjectGeneric()
	{
		this(null);
	}

	public JABSPresentationObjectGeneric(DataEntryFormIC parentDataEntryForm)
	{
		super();
		this.parentDataEntryForm = parentDataEntryForm;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	protected abstract void jbInit() throws Exception;

	protected abstract void mapObjectToScreen(T object);

	protected abstract void mapScreenToObject(T object);

	/**
	 * Reads the object from the server: by default the object of the current object's class
	 * with the ID, through the generic operations (null without a current object or for a new ID).
	 */
	public PersistentObject load(long id) throws Exception
	{
		if (currentObject == null || id < 0)
			return null;
		return ProxyAppServer.getInstance().getGenericOperations().genericLoad(id, currentObject.getClass());
	}

	/**
	 * Stores the current object (already filled from the screen) as a new object: by default
	 * through the generic operations, keeping the ID the server gives it.
	 */
	public void create() throws Exception
	{
		currentObject.setID(ProxyAppServer.getInstance().getGenericOperations().genericCreate(currentObject));
	}

	/**
	 * Stores the changes of the current object: by default through the generic operations.
	 */
	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getGenericOperations().genericUpdate(currentObject);
	}

	/**
	 * Removes the current object: by default through the generic operations.
	 */
	public void remove() throws Exception
	{
		ProxyAppServer.getInstance().getGenericOperations().genericDelete(currentObject.getID(), currentObject.getClass());
	}

	/**
	 * Checks the screen before a save: by default that every shown not-null field is filled.
	 */
	protected boolean validateObject()
	{
		Component empty = findEmptyNotNullField(this);
		if (empty != null)
		{
			empty.requestFocusInWindow();
			JOptionPane.showMessageDialog(this, "Please fill in all required fields.", "Warning",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	private static Component findEmptyNotNullField(Container c)
	{
		for (Component comp : c.getComponents())
		{
			if (!comp.isVisible() || !comp.isEnabled())
				continue;
			if (comp instanceof ABSDataEntryField)
			{
				ABSDataEntryField f = (ABSDataEntryField) comp;
				if (f.isNotNull() && !f.isFilled())
					return comp;
			}
			else if (comp instanceof JABSComboBox)
			{
				JABSComboBox cb = (JABSComboBox) comp;
				if (cb.isNotNull() && !cb.isFilled())
					return comp;
			}
			else if (comp instanceof Container)
			{
				Component found = findEmptyNotNullField((Container) comp);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * A fresh object for a new record: by default a new instance of the current object's class.
	 */
	@SuppressWarnings("unchecked")
	protected T createNewObject()
	{
		if (currentObject == null)
			return null;
		try
		{
			return (T) currentObject.getClass().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			return currentObject;
		}
	}

	/**
	 * Shows a new object (mode 1 and 6).
	 */
	public void newObject()
	{
		T o = createNewObject();
		setCurrentObject(o);
		mapObjectToScreen(o);
		setSomethingChanged(false);
	}

	/**
	 * Loads the object with the id and shows it. A null load keeps the given fallback.
	 */
	@SuppressWarnings("unchecked")
	public void loadObject(long id, T fallback) throws Exception
	{
		PersistentObject po = load(id);
		T o = po != null ? (T) po : fallback;
		setCurrentObject(o);
		mapObjectToScreen(o);
		setSomethingChanged(false);
	}

	/**
	 * Fills the current object from the screen, validates it, fills it again (the validation may
	 * correct fields on the screen) and, with dbAccess, creates or stores it. False when the
	 * validation fails.
	 */
	public boolean saveObject(boolean dbAccess) throws Exception
	{
		mapScreenToObject(currentObject);
		if (!validateObject())
			return false;
		mapScreenToObject(currentObject);
		if (dbAccess)
		{
			if (isNewMode())
				create();
			else
				store();
		}
		setSomethingChanged(false);
		return true;
	}

	public boolean isNewMode()
	{
		return mode == 1 || mode == 4 || mode == 6;
	}

	public void actionDestroy()
	{
	}

	public boolean canCloseChildDialogs()
	{
		return true;
	}

	public T getCurrentObject()
	{
		return currentObject;
	}

	public void setCurrentObject(T object)
	{
		currentObject = object;
	}

	public T getObject()
	{
		return currentObject;
	}

	public PersistentObject getParentObject()
	{
		if (parentObject == null && parentDataEntryForm != null)
			return parentDataEntryForm.getParentObject();
		return parentObject;
	}

	public void setParentObject(PersistentObject parentObject)
	{
		this.parentObject = parentObject;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel)
	{
		this.accessLevel = accessLevel;
	}

	public boolean isSomethingChanged()
	{
		return somethingChanged;
	}

	public void setSomethingChanged(boolean somethingChanged)
	{
		this.somethingChanged = somethingChanged;
	}

	public DataEntryFormIC getParentDataEntryForm()
	{
		return parentDataEntryForm;
	}

	public void setParentDataEntryForm(DataEntryFormIC parentDataEntryForm)
	{
		this.parentDataEntryForm = parentDataEntryForm;
	}

	public JABSPresentationObjectGeneric<?> getParentPresObj()
	{
		return parentPresObj;
	}

	public void setParentPresObj(JABSPresentationObjectGeneric<?> parentPresObj)
	{
		this.parentPresObj = parentPresObj;
	}

	/**
	 * The frame the panel is shown in, else the main window.
	 */
	public Frame getParentFrame()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		while (w != null && !(w instanceof Frame))
			w = w.getOwner();
		if (w != null)
			return (Frame) w;
		return MainFrame.getInstance();
	}
}
