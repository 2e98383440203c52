package net.galmelix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Picks a util class by the first argument from the Mappings.properties resource and passes it the
 * remaining arguments.
 */
public class Main {
    public static final String RESOURCE = "/net/galmelix/util/Mappings.properties";
    
    /**
     * Constructor
     */
    public Main(String[] args) throws Exception {
        if (args.length < 1 || ("-help".equals(args[0]) && args.length < 2)) {
            System.err.println("Must specify the util to run. The following are valid: ");
            Properties props = getCommands();
            Iterator iter = props.keySet().iterator();
            
            while (iter.hasNext()) {
                System.err.println(iter.next());
            }

            System.err.println("Use: -help <util> to get information about the util.");
            // Exit code 2 means no known util was named; getCommands exits with 3 when the
            // mappings cannot be read.
            System.exit(2);
        }

        // Drops the util name, so a lone util name leaves tmpArgs empty and selects the usage
        // branch below.
        String[] tmpArgs = new String[args.length - 1];
        System.arraycopy(args, 1, tmpArgs, 0, tmpArgs.length);
        Arguments arguments = new Arguments(tmpArgs);
        String cmd = args[0];
        
        if ("-help".equals(cmd)) {
            AbstractApplication app = getApplication(arguments.get(0));
            System.out.println(app.getUsage());
            System.out.println(app.getHelp());
        } else {
            if (tmpArgs.length == 0) {
                AbstractApplication app = getApplication(cmd);
                System.out.println(app.getUsage());
                System.out.println(app.getHelp());
            } else {
                AbstractApplication app = getApplication(cmd);
                try {
                    app.execute(arguments);    
                } catch (IllegalArgumentException iae) {
                    // IllegalArgumentException is how a util reports bad usage, so this prints
                    // usage and help instead of a stack trace.
                    System.err.println(app.getUsage());
                    System.err.println(app.getHelp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Maps util names to implementations.
     * 
     * @return Map from util names to implementations.
     */
    public Properties getCommands() {
        Properties props = new Properties();
        
        try (InputStream in = getClass().getResourceAsStream(RESOURCE)) {
            props.load(in);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            System.exit(3);
        }
        
        return props;
    }
    
    /**
     * Supplies the implementation name matching the supplied util name.
     * 
     * @param name Name of the utility.
     * @return Name of the utility implementation.
     */
    public String getImplementation(String name) {
        // Reloads the resource on every call; an unknown name gives null.
        return getCommands().getProperty(name);
    }
    
    /**
     * Supplies the implementation matching the supplied util name.
     * 
     * @param name Name of the utility.
     * @return Implementation of the utility.
     * @exception Exception If instantion fails.
     */
    public AbstractApplication getApplication(String name)  throws Exception {
        String implementation = getImplementation(name);
        
        if (implementation == null) {
            // An unknown name lists the valid utils and exits, as no name does.
            main(new String[0]);
        }
        
        Class clazz = Class.forName(implementation);
        // Each mapped class needs a public no-argument constructor for newInstance.
        return (AbstractApplication) clazz.newInstance();
    }
    
    public static void main(String[] args) throws Exception {
        new Main(args);
    }
}
