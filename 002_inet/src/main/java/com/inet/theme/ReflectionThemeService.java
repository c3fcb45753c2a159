package com.inet.theme;

import com.inet.annotations.InternalApi;
import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.plugin.ServerPluginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Accesses the ThemeService of the theme plugin via reflection.
 *
 */
@InternalApi
public class ReflectionThemeService
{

  private Object themeService;

  private Method themeingConfiguredMethod;

  private Method listAvailableThemesMethod;

  private Method getDefaultColorsMethod;

  private Method serveCorporateThemeMethod;

  /**
   * Enum class of the states returned by serveCorporateTheme; its constants are looked up by name
   * whenever a state is checked.
   */
  private Class themeServedStateClass;

  /**
   * Load theme service reflective and call the required methods.
   *
   * @param appKey
   * @param includeBootstrap
   * @throws Throwable
   */
  protected ReflectionThemeService( String appKey, boolean includeBootstrap ) throws Throwable
  {
    // Every class and method is resolved through the theme plugin's class loader. Any lookup
    // failure propagates out of the constructor, so an existing instance always holds all method
    // handles.
    ClassLoader cl = getThemeClassloader();
    Class themeService = cl.loadClass( "com.inet.shared.plugins.theme.server.ThemeService" ); //$NON-NLS-1$
    // get the THEMESERVEDSTATE
    themeServedStateClass = cl.loadClass( "com.inet.shared.plugins.theme.server.ThemeService$THEMESERVEDSTATE" ); //$NON-NLS-1$
    // new instance
    Constructor constructor = themeService.getConstructor( String.class, boolean.class );
    this.themeService = constructor.newInstance( appKey, includeBootstrap );
    themeingConfiguredMethod = themeService.getMethod( "isThemeingConfigured", HttpServletRequest.class );
    listAvailableThemesMethod = themeService.getMethod( "listAvailableThemes" );
    getDefaultColorsMethod = themeService.getMethod( "getDefaultColors" );
    serveCorporateThemeMethod =
        themeService.getMethod( "serveCorporateTheme", String.class, HttpServletRequest.class, HttpServletResponse.class );
  }

  /**
   * @return the {@link ClassLoader} for the theme plugin.
   */
  protected static ClassLoader getThemeClassloader()
  {
    return ServerPluginManager.getInstance().getPluginDescription( "theme" ).getClassLoader(); //$NON-NLS-1$
  }

  /**
   * @param request
   * @return if theming is active
   * @throws Throwable
   */
  public boolean isThemeingActive( HttpServletRequest request ) throws Throwable
  {
    // The reflective result is unboxed, so a null return from the plugin would end in a
    // NullPointerException.
    return (Boolean)themeingConfiguredMethod.invoke( themeService, request );
  }

  /**
   * @return the available themes for the configuration.
   * @throws Throwable
   */
  public ArrayList<String> listAvailableThemes() throws Throwable
  {
    return (ArrayList<String>)listAvailableThemesMethod.invoke( themeService );
  }

  /**
   * @return the default colors from the theme service
   * @throws Throwable
   */
  public HashMap<String, String> getDefaultColors() throws Throwable
  {
    return (HashMap<String, String>)getDefaultColorsMethod.invoke( themeService );
  }

  /**
   * Invoke the reflected theme service.
   *
   * @param request the request for the css file
   * @param response where the theme css should be send
   * @return true, if a theme was served.
   * @throws Throwable
   */
  public boolean serveCorporateTheme( HttpServletRequest request, HttpServletResponse response ) throws Throwable
  {
    if( isThemeingActive( request ) )
    {
      // A request without a session user is allowed; the theme service then receives a null user
      // name.
      WebUserInfo info = WebUserInfoFactory.getSessionWebUserInfo();
      String userName = info == null ? null : info.getWebUserName();
      Object state = serveCorporateThemeMethod.invoke( themeService, userName, request, response );
      // Enum.valueOf throws IllegalArgumentException if the plugin's enum lacks the named
      // constant. An error state falls back to the default theme, notheme reports false, and any
      // other state counts as served.
      if( state.equals( Enum.valueOf( themeServedStateClass, "error" ) ) )
      {
        return serveDefaultTheme( response );
      }
      else if( state.equals( Enum.valueOf( themeServedStateClass, "notheme" ) ) )
      {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Serve the default theme.
   *
   * @param response the response to add the css to.
   * @return true, if default css was served.
   * @throws Throwable
   */
  protected boolean serveDefaultTheme( HttpServletResponse response ) throws Throwable
  {
    throw new UnsupportedOperationException();
  }
}
