/*
 * Ties the generic presentation object to PersistentObject, so subclasses handle any persistent
 * object without a type argument.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * Presentation object over any persistent object.
 */
public abstract class JABSPresentationObject extends JABSPresentationObjectGeneric<PersistentObject>
{
	public JABSPresentationObject()
	{
		super();
	}

	public JABSPresentationObject(DataEntryFormIC parentDataEntryForm)
	{
		super(parentDataEntryForm);
	}
}
