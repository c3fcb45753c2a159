package obvatia.swing.table;

import java.lang.reflect.Method;

/**
 * Two columns, code and (language) description, of any row object that has getCode /
 * getDescription (a missing getter leaves its column empty; an object without getCode shows its
 * ID as the code).
 */
public class ABSCodeMLDescriptionTableModel extends ABSPOTableModel
{
	public ABSCodeMLDescriptionTableModel()
	{
		super();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int col)
	{
		return col == 0 ? "Code" : "Description";
	}

	public Object getValueAt(int row, int col)
	{
		Object o = getObjectAt(row);
		if (o == null)
			return null;
		Object v = call(o, col == 0 ? "getCode" : "getDescription");
		if (v == null && col == 0)
			v = call(o, "getID");
		return v;
	}

	private static Object call(Object o, String name)
	{
		try
		{
			Method m = o.getClass().getMethod(name);
			return m.invoke(o);
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}
}
