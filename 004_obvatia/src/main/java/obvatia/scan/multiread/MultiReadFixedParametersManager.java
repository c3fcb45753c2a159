package obvatia.scan.multiread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters a multi-read screen sends with each batch (such as stackmode and stacksize).
 */
public class MultiReadFixedParametersManager
{
	private static final MultiReadFixedParametersManager INSTANCE = new MultiReadFixedParametersManager();

	private final Map<String, Object> params = new ConcurrentHashMap<>();

	public static MultiReadFixedParametersManager getInstance()
	{
		return INSTANCE;
	}

	public Map<String, Object> getParams()
	{
		return params;
	}

	public void setParamter(String key, Object value)
	{
		if (value == null)
			params.remove(key);
		else
			params.put(key, value);
	}

	public void clear()
	{
		params.clear();
	}
}
