package obvatia.bl;

import obvatia.bl.session.ServerSettings;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DefaultTransactionManager;
import obvatia.dal.MSSqlTransactionManager;
import obvatia.dal.TransactionBinder;
import obvatia.dal.TransactionManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.beans.PropertyValues;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.ClassUtils;
import org.springframework.util.StreamUtils;

/**
 * Start of the back end. It reads the database settings ({@link ServerSettings}), builds the one
 * TransactionManager (data-access beans ask it about the database while they are built), applies
 * the schema files classpath*:obvatia/schema/*.sql in name order to an empty database, and builds
 * the Spring context over the @Service beans of obvatia.bl and obvatia.util and the @Repository
 * delegates of obvatia.dal. In that context interface-typed fields left null are filled by type,
 * &#64;PostConstruct methods run, and calls marked with {@link AbsTransactional} go through
 * {@link TransactionBinder} on class-based proxies that expose themselves (AopContext.currentProxy).
 */
public final class Main
{
   private static final Logger logger = Logger.getLogger(Main.class);

   /** Where the schema files are found; each part adds its own file. */
   public static final String SCHEMA_FILES = "classpath*:obvatia/schema/*.sql";

   private static AnnotationConfigApplicationContext context;

   private Main()
   {
   }

   /**
    * Starts the back end and keeps it running until the process is stopped. With the argument
    * "--exit" it stops again once it has started.
    */
   public static void main(final String[] args) throws Exception
   {
      final ApplicationContext ctx = start();
      System.out.println("Back end started: " + ctx.getBeanDefinitionCount() + " beans, "
            + TransactionManager.getInstance().getCountAvailableTransactions() + " pooled connections.");
      if (Arrays.asList(args).contains("--exit"))
      {
         stop();
         return;
      }
      final CountDownLatch stopped = new CountDownLatch(1);
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
         stop();
         stopped.countDown();
      }));
      stopped.await();
   }

   /** Starts the back end once per process and returns its context. */
   public static synchronized ApplicationContext start() throws Exception
   {
      if (context != null)
         return context;
      final ServerSettings settings = ServerSettings.load();
      TransactionManager tm = TransactionManager.getInstance();
      if (tm == null)
         tm = createTransactionManager(settings);
      if (settings.isApplySchema())
         applySchemaIfEmpty(tm);

      final AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
      final DefaultAdvisorAutoProxyCreator proxyCreator = new DefaultAdvisorAutoProxyCreator();
      proxyCreator.setProxyTargetClass(true);
      proxyCreator.setExposeProxy(true);
      ctx.registerBean("absTransactionalProxyCreator", DefaultAdvisorAutoProxyCreator.class, () -> proxyCreator);
      ctx.registerBean("absTransactionalAdvisor", DefaultPointcutAdvisor.class, Main::transactionalAdvisor);
      ctx.registerBean("interfaceFieldInjector", InterfaceFieldInjector.class);
      ctx.scan("obvatia.bl", "obvatia.util", "obvatia.dal");
      ctx.refresh();
      context = ctx;
      logger.info("Back end started on " + settings.getType() + " database");
      return ctx;
   }

   /** Closes the context and the pooled connections. */
   public static synchronized void stop()
   {
      if (context != null)
      {
         context.close();
         context = null;
      }
      try
      {
         if (TransactionManager.getInstance() != null)
            TransactionManager.getInstance().closeAllConnections();
      }
      catch (Exception e)
      {
         logger.error("Closing the database connections failed", e);
      }
   }

   public static ApplicationContext getContext()
   {
      if (context == null)
         throw new IllegalStateException("The back end is not started (Main.start())");
      return context;
   }

   /**
    * The bean of exactly this class, or else the single bean of this type. Where several beans
    * have the type (a class and its subclasses), the one whose own class is the given class wins.
    */
   public static <T> T getBean(final Class<T> type)
   {
      final ConfigurableListableBeanFactory bf = ((AnnotationConfigApplicationContext) getContext()).getBeanFactory();
      final List<String> candidates = new ArrayList<String>();
      for (String name : bf.getBeanNamesForType(type))
      {
         if (!bf.containsBeanDefinition(name) || bf.getBeanDefinition(name).isAutowireCandidate())
            candidates.add(name);
      }
      if (candidates.size() == 1)
         return bf.getBean(candidates.get(0), type);
      for (String name : candidates)
      {
         final Class<?> beanType = bf.getType(name);
         if (beanType != null && ClassUtils.getUserClass(beanType) == type)
            return bf.getBean(name, type);
      }
      return bf.getBean(type);
   }

   private static DefaultPointcutAdvisor transactionalAdvisor()
   {
      final ComposablePointcut pointcut = new ComposablePointcut(new AnnotationMatchingPointcut(AbsTransactional.class, true))
            .union(new AnnotationMatchingPointcut(null, AbsTransactional.class, true));
      return new DefaultPointcutAdvisor(pointcut, new TransactionBinder());
   }

   private static TransactionManager createTransactionManager(final ServerSettings settings) throws Exception
   {
      if ("mssql".equalsIgnoreCase(settings.getType()))
      {
         return new MSSqlTransactionManager(settings.get("obvatia.db.server", "localhost"), settings.get("obvatia.db.catalog", "obvatia"),
               settings.get("obvatia.db.user", "sa"), settings.get("obvatia.db.password", ""), settings.getPoolSize());
      }
      final String className = settings.get("obvatia.db.datasource", "org.h2.jdbcx.JdbcDataSource");
      final DataSource ds = (DataSource) Class.forName(className).getDeclaredConstructor().newInstance();
      final BeanWrapper bw = new BeanWrapperImpl(ds);
      bw.setPropertyValue(bw.isWritableProperty("url") ? "url" : "URL", settings.getUrl());
      bw.setPropertyValue("user", settings.get("obvatia.db.user", "sa"));
      bw.setPropertyValue("password", settings.get("obvatia.db.password", ""));
      for (Map.Entry<Object, Object> e : settings.getAll().entrySet())
      {
         final String key = (String) e.getKey();
         if (key.startsWith("obvatia.db.datasource."))
            bw.setPropertyValue(key.substring("obvatia.db.datasource.".length()), e.getValue());
      }
      return new DefaultTransactionManager(ds, settings.getPoolSize());
   }

   /**
    * Runs every schema file, in file name order, when the database has no table yet. Statements end
    * with ";" at the end of a line; lines starting with "--" are comments.
    */
   static void applySchemaIfEmpty(final TransactionManager tm) throws Exception
   {
      try (Connection c = tm.createConnection())
      {
         try (ResultSet rs = c.getMetaData().getTables(c.getCatalog(), null, "%", null))
         {
            while (rs.next())
            {
               final String schema = rs.getString("TABLE_SCHEM");
               final String type = rs.getString("TABLE_TYPE");
               if (type != null && type.toUpperCase().contains("TABLE") && !type.toUpperCase().contains("SYSTEM")
                     && (schema == null || !(schema.equalsIgnoreCase("INFORMATION_SCHEMA") || schema.equalsIgnoreCase("sys"))))
                  return;
            }
         }
         final Resource[] files = new PathMatchingResourcePatternResolver().getResources(SCHEMA_FILES);
         Arrays.sort(files, Comparator.comparing(Resource::getFilename));
         c.setAutoCommit(false);
         try (Statement st = c.createStatement())
         {
            for (Resource file : files)
            {
               for (String sql : statements(file))
                  st.execute(sql);
               logger.info("Schema file applied: " + file.getFilename());
            }
         }
         c.commit();
      }
   }

   private static List<String> statements(final Resource file) throws IOException
   {
      final String text;
      try (InputStream in = file.getInputStream())
      {
         text = StreamUtils.copyToString(in, StandardCharsets.UTF_8);
      }
      final List<String> result = new ArrayList<String>();
      final StringBuilder sb = new StringBuilder();
      for (String line : text.split("\r?\n"))
      {
         if (line.trim().startsWith("--"))
            continue;
         sb.append(line).append('\n');
         if (line.trim().endsWith(";"))
         {
            final String sql = sb.toString().trim();
            result.add(sql.substring(0, sql.length() - 1));
            sb.setLength(0);
         }
      }
      if (sb.toString().trim().length() > 0)
         result.add(sb.toString().trim());
      return result;
   }

   /**
    * Fills the fields of a new bean of the project (package obvatia) that are still null and whose
    * type has exactly one bean: any such field of an interface type, and fields of a class type
    * whose bean is a singleton. The code has no @Autowired; its data-access and service fields are
    * meant to be filled this way.
    */
   public static class InterfaceFieldInjector implements InstantiationAwareBeanPostProcessor, BeanFactoryAware
   {
      private ConfigurableListableBeanFactory beanFactory;

      @Override
      public void setBeanFactory(final BeanFactory beanFactory) throws BeansException
      {
         this.beanFactory = (ConfigurableListableBeanFactory) beanFactory;
      }

      @Override
      public PropertyValues postProcessProperties(final PropertyValues pvs, final Object bean, final String beanName)
      {
         if (!bean.getClass().getName().startsWith("obvatia."))
            return pvs;
         for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass())
         {
            for (Field f : c.getDeclaredFields())
            {
               final Class<?> type = f.getType();
               if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || type.isPrimitive() || type.isArray()
                     || type.getName().startsWith("java."))
                  continue;
               try
               {
                  f.setAccessible(true);
                  if (f.get(bean) != null)
                     continue;
                  final String name = single(type, beanName);
                  if (name != null && (type.isInterface() || beanFactory.isSingleton(name)))
                     f.set(bean, beanFactory.getBean(name));
               }
               catch (IllegalAccessException | RuntimeException e)
               {
                  if (e instanceof BeansException)
                     throw (BeansException) e;
                  logger.warn("Field " + c.getName() + "." + f.getName() + " not filled: " + e);
               }
            }
         }
         return pvs;
      }

      private String single(final Class<?> type, final String self)
      {
         String found = null;
         for (String name : beanFactory.getBeanNamesForType(type, true, false))
         {
            if (name.equals(self) || (beanFactory.containsBeanDefinition(name) && !beanFactory.getBeanDefinition(name).isAutowireCandidate()))
               continue;
            if (found != null)
               return null;
            found = name;
         }
         return found;
      }
   }
}
