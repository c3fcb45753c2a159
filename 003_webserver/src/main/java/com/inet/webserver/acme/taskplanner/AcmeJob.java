/*
 * A task planner job that issues the ACME certificate and installs it in the running web server.
 * run reads the domain list and ACME server from the current configuration and has AcmeClient
 * obtain the certificate. It then reloads Jetty with the stored certificate and key files.
 */
package com.inet.webserver.acme.taskplanner;

import com.inet.config.ConfigurationManager;
import com.inet.lib.util.IOFunctions;
import com.inet.taskplanner.server.api.error.TaskExecutionException;
import com.inet.taskplanner.server.api.job.ConditionDefinition;
import com.inet.taskplanner.server.api.job.Job;
import com.inet.taskplanner.server.api.job.JobResultContainer;
import com.inet.webserver.CertificateSource;
import com.inet.webserver.JettyWebServer;
import com.inet.webserver.acme.AcmeClient;
import com.inet.webserver.structure.SslSettings;

import java.net.URL;

class AcmeJob extends Job
{

    AcmeJob()
    {
        super( null );
    }

    @Override
    protected JobResultContainer run() throws TaskExecutionException
    {
        try
        {
            if( !AcmeJobFactory.isLetsEncryptEnabled() )
            {
                // The factory only offers the job in letsencrypt mode, but the mode is checked
                // again here on each run.
                throw new TaskExecutionException( 0, AcmeJobFactory.MSG.getMsg( "job.notenabled" ), null, new Object[0] );
            }
            else
            {
                ConfigurationManager current = ConfigurationManager.getInstance();
                String domainString = current.getCurrent().get( SslSettings.LETSENCRYPT_DOMAINS.getKey(), "" );
                String[] domains = domainString.trim().isEmpty() ? new String[0] : domainString.trim().split( "\\s+" );

                AcmeClient acme = new AcmeClient( current.getCurrent().get( SslSettings.ACME_SERVER.getKey(), SslSettings.ACME_SERVER.getDefault() ) );
                // False reuses the stored account and domain keys; missing ones are created.
                acme.issueCertificate( domains, false );

                // Both paths point to files just written by issueCertificate; each getter returns
                // null if its file is missing.
                URL certificate = IOFunctions.getFileURL( AcmeClient.getCertificatePath() );
                URL privateKey = IOFunctions.getFileURL( AcmeClient.getPrivateKeyPath() );
                JettyWebServer.reloadCertificates( new CertificateSource( certificate, privateKey ) );
                return null;
            }
        }
        catch( Exception e )
        {
            // This also wraps the not-enabled exception thrown above, because that exception is
            // raised inside this try.
            throw new TaskExecutionException( e );
        }
    }

    @Override
    protected boolean evaluateCondition( ConditionDefinition condition )
    {
        return true;
    }

}
