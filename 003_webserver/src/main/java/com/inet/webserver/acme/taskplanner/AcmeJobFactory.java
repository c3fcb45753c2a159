/*
 * Registers the ACME certificate job with the task planner under the extension name job.acme. Each
 * definition gets a new AcmeJob with no parameters. The factory reports no result flavors and no
 * validation rules, and it supplies localized texts and an icon. The job is offered only while the
 * SSL mode is letsencrypt and the current user passes the configuration permission check.
 */
package com.inet.webserver.acme.taskplanner;

import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigurationManager;
import com.inet.id.GUID;
import com.inet.permissions.Permission;
import com.inet.permissions.SystemPermissionChecker;
import com.inet.taskplanner.server.api.common.SummaryEntry;
import com.inet.taskplanner.server.api.error.ValidationException;
import com.inet.taskplanner.server.api.job.JobDefinition;
import com.inet.taskplanner.server.api.job.JobFactory;
import com.inet.taskplanner.server.api.job.JobInfo;
import com.inet.taskplanner.server.api.job.JobSummaryInfo;
import com.inet.taskplanner.server.api.result.ResultFlavor;
import com.inet.webserver.structure.SslSettings;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Factory for the job that issues the ACME certificate
 */
public class AcmeJobFactory extends JobFactory<AcmeJob>
{

    /**
     * Shared with AcmeJob, which uses it for its not-enabled error message.
     */
    static final I18nMessages MSG = new I18nMessages( "com.inet.webserver.acme.taskplanner.i18n.Acme", AcmeJobFactory.class );

    /**
     * New factory instance
     */
    public AcmeJobFactory()
    {
        super( "job.acme" );
    }

    @Override
    public List<ResultFlavor> getResultFlavors( JobDefinition definition )
    {
        // The job hands no output to later actions, and AcmeJob.run returns null.
        return Arrays.asList( ResultFlavor.NONE );
    }

    @Override
    public void validateCondition( JobDefinition definition ) throws ValidationException
    {
        // nothing to validate
    }

    @Override
    public JobInfo getInformation( @Nullable GUID guid )
    {
        URL url = getClass().getResource( "acme.png" );
        ArrayList list = new ArrayList<>();
        // The icon is resolved relative to this class's package, and getResource gives null if
        // acme.png is absent; the list passed is empty.
        return new JobInfo( getExtensionName(), MSG.getMsg("job.displayname"), MSG.getMsg("job.description"), url, "taskplanner.job.acme", list );
    }

    @Override
    public void validate( @Nonnull JobDefinition definition, @Nullable GUID guid ) throws ValidationException
    {
        // nothing to validate
    }

    @Override
    protected AcmeJob createInstanceFrom( @Nonnull JobDefinition definition )
    {
        return new AcmeJob();
    }

    @Override
    public JobSummaryInfo getSummary( @Nonnull JobDefinition definition )
    {
        List<SummaryEntry> zipEntries = new ArrayList<>();
        // The summary holds a single entry with a null key that shows the job description.
        zipEntries.add( new SummaryEntry( null, MSG.getMsg("job.description") ) );
        return new JobSummaryInfo( zipEntries, null );
    }

    @Override
    public boolean isAvailable()
    {
        // Both the SSL mode and the configuration permission must hold for the job to be listed.
        return isLetsEncryptEnabled() && SystemPermissionChecker.checkAccess( Permission.valueOfExistingOrCreate( "configuration" ) );
    }

    static boolean isLetsEncryptEnabled()
    {
        // With the literal on the left, equals yields false instead of throwing when the mode is
        // unset.
        return "letsencrypt".equals( ConfigurationManager.getInstance().getCurrent().get( SslSettings.SSL_MODE.getKey() ) );
    }

}
