package com.inet.process;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.PreferencesUtils;
import com.inet.shared.utils.Version;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.annotation.Nullable;

/**
 * Start the current class as a sub process. This support the restart of the server.
 */
@InternalApi
public class ProcessStarter {

    /**
     * True if the current server is started with a debugger to integrate in a Java IDE for remote debugging
     */
    public static final boolean DEBUG = isDebuggerAttached();

    /**
     * Has this java process is a helper process that started a child java process it must end if a special value is
     * returned during termination.
     */
    public static final String RESTART_EXITCODE = "restart.exitcode";

    /**
     * A child that exits with 100 is started again. Any other exit code ends this launcher with
     * the same code.
     */
    private static final int RESTART_EXITVALUE = 100;

    /**
     * Start this class as a sub process.
     *
     * @param mainClass the class with the static main method that should stared as sub process
     * @param args the command line args for the main method
     * @param config the name if the configuration as it is important for specific JVM settings like memory
     * @return true if the current process has started a sub process and the own main method should terminate
     */
    public static boolean start( Class<?> mainClass, String[] args, String config )
    {
        // Was the process started in debug mode
        if( DEBUG ) {
            // With a debugger attached the server runs in this process and no child is started.
            return false;
        }
        // if the meta data exitcode is active we have the monitoring process
        if( System.getProperty( RESTART_EXITCODE ) == null ) {
            startChildProcess( mainClass, args, config );
            return true;
        } else {
            final Thread monitorThread = new Thread( new Runnable() {

                @Override
                public void run() {
                    try {
                        // The child's stdin is a pipe from the launcher, whose shutdown hook
                        // closes it. End of stream or an exception means the launcher is gone, so
                        // the child exits.
                        while( System.in.read() != -1 ) {
                            Thread.sleep( 100 );
                        }
                    } catch( Throwable e ) { // Any IOException means that the parent has gone down.
                        e.printStackTrace();
                    }
                    System.out.println( "Parent process terminated. Stopping myself!" );
                    System.exit( 0 );
                }
            }, "Server Starter Monitor" );
            monitorThread.setPriority( Thread.MIN_PRIORITY );
            monitorThread.start();
            return false;
        }
    }

    /**
     * Start the child process and stop current if there is a exitcode to restart the server.
     */
    private static void startChildProcess( final Class<?> mainClass, final String[] args, final String config )
    {
        // Array holder so the shutdown hook can reach the process created on the other thread. If
        // the hook runs before it is set, the resulting exception is caught and printed.
        final Process[] processHolder = new Process[1];
        // here we will start the complete server within a separate process
        new Thread( new Runnable() {

            @Override
            public void run() {
                try {
                    List<String> cmd = new ArrayList<>();
                    String javaBin = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
                    cmd.add( javaBin );
                    // copy the vm args without the debugger agent
                    RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
                    List<String> inputArguments = bean.getInputArguments();
                    for( String arg : inputArguments ) {
                        if( !arg.startsWith( "-agentlib:jdwp=" ) ) {
                            cmd.add( arg );
                        }
                    }
                    cmd.add( "-Djava.class.path=" + bean.getClassPath() );
                    // Marks the child so its own start() call starts the monitor thread instead of
                    // another child.
                    cmd.add( "-D" + RESTART_EXITCODE + "=" + RESTART_EXITVALUE );

                    // Only an exact "--add-modules" element is detected. A "--add-modules=..."
                    // form does not suppress these defaults.
                    if( !inputArguments.contains( "--add-modules" ) && Version.getJavaVersion().getMajor() >= 9 ) {
                        // Java 9 and later: export sun.font
                        cmd.add( "--add-exports" );
                        cmd.add( "java.desktop/sun.font=ALL-UNNAMED" );
                    }
                    // add vm args from the preferences of the configuration

                    addPreferenceVmArgs( cmd, config );

                    // The main class must follow all VM options, because java treats everything
                    // after it as program arguments.
                    cmd.add( mainClass.getName() );
                    cmd.addAll( Arrays.asList( args ) );
                    ProcessBuilder processbuilder = new ProcessBuilder( cmd );
                    // stdout and stderr are shared, but stdin stays a pipe, which the monitor in
                    // the child watches.
                    processbuilder.redirectOutput( ProcessBuilder.Redirect.INHERIT );
                    processbuilder.redirectError( ProcessBuilder.Redirect.INHERIT );
                    Process process = processbuilder.start();
                    processHolder[0] = process;
                    process.waitFor();
                    switch( process.exitValue() ) {
                        case RESTART_EXITVALUE:
                            // Restarting calls this method again, which starts a new thread and
                            // registers one more shutdown hook each time.
                            startChildProcess( mainClass, args, config );
                            break;
                        default:
                            // System.exit from this thread runs the shutdown hooks, including the
                            // one below.
                            System.exit( process.exitValue() );
                            break;
                    }
                } catch( IOException | InterruptedException e ) {
                    e.printStackTrace();
                    return;
                }
            }
        } ).start();

        // Close and wait for server on exit
        Runtime.getRuntime().addShutdownHook( new Thread( new Runnable() {

            @Override
            public void run() {
                try {
                    Process process = processHolder[0];
                    process.getOutputStream().close();
                    long time = System.currentTimeMillis();
                    // Waits at most 30 seconds; the child is not killed if it is still running.
                    process.waitFor( 30, TimeUnit.SECONDS );
                    System.out.println( "Sub process stopped after: " + (System.currentTimeMillis() - time) + " ms" );
                } catch( Throwable e ) {
                    e.printStackTrace();
                }

            }
        } ) );
    }

    /**
     * config has the form "<root>/<name>". A root of "System" (any case) selects system
     * preferences and anything else selects user preferences. For example, "System/Default" reads
     * node /com/inet/report/config/cc/Default. No slash or a missing node adds nothing, and every
     * error is printed and ignored.
     */
    private static void addPreferenceVmArgs( List<String> cmd, @Nullable String config )
    {
        try {
            if( config == null ) {
                return; // use defaults
            }
            config = config.trim();
            int idx = config.indexOf( '/' );
            if( idx < 0 ) {
                return; // use defaults
            }
            String node = config.substring( 0, idx );
            String usr = config.substring( idx + 1 );
            Preferences root;
            if( node.equalsIgnoreCase( "System" ) ) {
                root = PreferencesUtils.systemRoot();
            } else {
                root = PreferencesUtils.userRoot();
            }
            Preferences config_node = root.node( "/com/inet/report/config/cc" );
            if( config_node.nodeExists( usr ) ) {
                Preferences usr_node = config_node.node( usr );
                String maxHeapMemory = usr_node.get( "vm.maxHeapMemory", null );
                if( maxHeapMemory != null && !maxHeapMemory.isEmpty() ) {
                    try {
                        // Only checks that the value is an integer, taken as megabytes. "2048"
                        // gives -Xmx2048m, while "2g" is skipped.
                        Integer.parseInt( maxHeapMemory );
                        cmd.add( "-Xmx" + maxHeapMemory + "m" );
                    } catch( Throwable e ) {
                        e.printStackTrace( System.err );
                    }
                }
                String language = usr_node.get( "vm.user.language", null );
                if( language != null && !language.isEmpty() ) {
                    cmd.add( "-Duser.language=" + language );
                }
                String country = usr_node.get( "vm.user.country", null );
                if( country != null && !country.isEmpty() ) {
                    cmd.add( "-Duser.country=" + country );
                }
            }
        } catch( Throwable e ) {
            e.printStackTrace( System.err );
        }
    }

    /**
     * Check if remote debugging is active. In this case the sub process should not be started, the develop start
     * current server class directly.
     */
    private static boolean isDebuggerAttached()
    {
        for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
            // A JMX remote setting also counts as debugging and disables the child process.
            if( arg.startsWith( "-agentlib:jdwp=" ) || arg.startsWith( "-Dcom.sun.management.jmxremote" ) ) {
                return true;
            }
        }
        return false;
    }
}
