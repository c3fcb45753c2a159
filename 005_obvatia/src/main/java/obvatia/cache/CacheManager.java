package obvatia.cache;

import obvatia.bl.PersistentObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Per-transaction cache of loaded persistent objects. Only objects of the classes made cacheable
 * are kept, and only while the cache is enabled; each entry is keyed by class and ID.
 */
public class CacheManager
{
   /**
    * Tags a caller gives when it starts caching, so code further down can ask whether caching was
    * started for its kind of call.
    */
   public enum WHEN_CALL
   {
      INVOICE_GENERATION
   }

   private final Set<Class<?>> cacheableObjects = new HashSet<Class<?>>();

   private final Map<Class<?>, Map<Long, PersistentObject>> objects = new HashMap<Class<?>, Map<Long, PersistentObject>>();

   private boolean enabled = false;

   public void setCacheableObjects(final Class<?>[] classes)
   {
      if (classes != null)
         cacheableObjects.addAll(Arrays.asList(classes));
   }

   /** Stops caching the given classes and drops what was cached of them. */
   public void removeCacheableObjects(final Class<?>[] classes)
   {
      if (classes == null)
         return;
      for (Class<?> c : classes)
      {
         cacheableObjects.remove(c);
         objects.remove(c);
      }
   }

   public void setEnabled(final boolean enabled)
   {
      this.enabled = enabled;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public boolean isCacheable(final Class<?> c)
   {
      return enabled && cacheableObjects.contains(c);
   }

   /** The cached object of that class and ID, or null. */
   public PersistentObject get(final Class<?> c, final long id)
   {
      if (!isCacheable(c))
         return null;
      Map<Long, PersistentObject> m = objects.get(c);
      return m == null ? null : m.get(id);
   }

   public void put(final PersistentObject po)
   {
      if (po != null && isCacheable(po.getClass()))
         objects.computeIfAbsent(po.getClass(), k -> new HashMap<Long, PersistentObject>()).put(po.getID(), po);
   }

   public void clear()
   {
      objects.clear();
   }
}
