package com.inet.http.servlet;

import com.inet.classloader.LoaderUtils;
import com.inet.config.ConfigValue;
import com.inet.http.servlet.multipart.MultiPartFilter;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nullable;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Proide all filters for the servet. The filter will be loaded from the plugin system.
 */
public class FilterLoader {

    private final FilterChain chain;

    private volatile boolean initialized;

    private List<Filter> filters;

    private Filter uploadLimitFilter;

    private FilterChain headChain;

    private static EmptyFilterConfig emptyFilterConfig = new EmptyFilterConfig();

    private final ConfigValue<String> filterNames = new ConfigValue<String>( ConfigKey.SERVLET_FILTER ) {

        @Override
        protected void setValue( @Nullable String value ) throws IllegalArgumentException {
            super.setValue( value );
            initialized = false;
        }
    };

    /**
     * @param chain the end of the chain is the servlet
     */
    public FilterLoader( FilterChain chain ) {
        this.chain = chain;
    }

    /**
     * Do the filtering.
     * 
     * @param servletRequest the request
     * @param servletResponse the response
     * @throws IOException if the filter fail
     * @throws ServletException if the filter fail
     */
    public void doFilter( ServletRequest servletRequest, ServletResponse servletResponse ) throws IOException, ServletException {
        if( !initialized ) {
            initFilters();
        }
        uploadLimitFilter.doFilter( servletRequest, servletResponse, headChain );
    }

    /**
     * Destroy all filters. This methods is called on shutdown.
     */
    public synchronized void destroy() {
        if( filters != null ) {
            for( int i = 0; i < filters.size(); i++ ) {
                Filter filter = filters.get( i );
                filter.destroy();
            }
        }
        filters = null;
        initialized = false;
    }

    /**
     * Init the filters
     */
    private synchronized void initFilters() {
        if( initialized ) {
            return;
        }
        destroy();
        ServerPluginManager pm = ServerPluginManager.getInstance();
        List<Filter> filters = pm.get( Filter.class );
        try {
            Filter uploadLimitFilter = new UploadLimitFilter();
            FilterChain headChain = chain;
            filters.add( 0, new MultiPartFilter() );
            filters.add( 0, uploadLimitFilter ); // this first filter is called directly and is not part of the chain links

            String filterNameStr = filterNames.get();
            if( filterNameStr != null && !filterNameStr.isEmpty() ) {
                filters.addAll( LoaderUtils.objectsForNames( filterNameStr, Filter.class ) );
            }
            for( int i = 0; i < filters.size(); i++ ) {
                Filter filter = filters.get( i );
                filter.init( emptyFilterConfig ); // we don't have an FilterConfig
            }
            // create the chain
            for( int i = filters.size() - 1; i > 0; i-- ) {
                Filter filter = filters.get( i );
                headChain = new FilterChainLink( filter, headChain );
            }
            this.uploadLimitFilter = uploadLimitFilter;
            this.headChain = headChain;
        } catch( Throwable t ) {
            // log the error and reject the request
            LogManager.getConfigLogger().error( t );
            throw new IllegalStateException( t );
        } finally {
            this.filters = filters;
        }
        initialized = true;
    }

    /**
     * Link for the next filter in the chain.
     */
    static class FilterChainLink implements FilterChain {

        private final Filter filter;

        private final FilterChain next;

        /**
         * @param filter this filter
         * @param next next filter in chain
         */
        FilterChainLink( Filter filter, FilterChain next ) {
            this.filter = filter;
            this.next = next;
        }

        @Override
        public void doFilter( ServletRequest request, ServletResponse response )
                throws IOException, ServletException {
            filter.doFilter( request, response, next );
        }

    }

    /**
     * Empty Filter to init filters, so any filter based on config values will failed, but this is not important,
     * because we can't provide configs.
     */
    static class EmptyFilterConfig implements FilterConfig {

        @Override
        public ServletContext getServletContext() {
            return null;
        }

        @Override
        public Enumeration getInitParameterNames() {
            return Collections.enumeration( Collections.EMPTY_LIST );
        }

        @Override
        public String getInitParameter( String arg0 ) {
            return null;
        }

        @Override
        public String getFilterName() {
            return "";
        }
    }
}
