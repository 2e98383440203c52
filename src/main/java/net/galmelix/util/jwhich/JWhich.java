/*
 * Finds where named classes or other resources sit on the classpath and prints each location,
 * after optionally listing the classpath itself. execute makes two passes over the arguments. The
 * first sets the three flag fields from arguments starting with '-'. The second looks up every
 * other argument through the system class loader and passes each URL it finds to getPath, which
 * cuts it down to a directory or archive path. An empty argument list or a help flag throws
 * IllegalArgumentException, which main and the launcher answer by printing help and usage.
 */
package net.galmelix.util.jwhich;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

/**
 * Finds class files in the classpath.
 */
public class JWhich extends AbstractApplication {
    
    /**
     * Dump classpath?
     */
    private boolean dispcp = false;
    
    /**
     * Dump more then first occurance?
     */
    private boolean showall = false;
    
    /**
     * Skip the replace trick?
     */
    private boolean nosubst = false;
    
    /**
     * Supplies the usage information.
     */
    public String getUsage() {
        return "[-cp] [-all] [-nosubst] resourse";
    }
    
    /**
     * Supplies help information.
     */
    public String getHelp() {
        return "This util shows where resources are found in the classpath.\n" +
               "-cp : Show current classpath.\n" +
               "-all : Show all occurnaces, not only first.\n" +
               "-nosubst : Don't try to be smart by replacing '.' with '/' and " +
               "adding '.class'. Usefull when looking for something else than " + 
               "class files.";
    }
    
    /**
     * {@inheritDoc}
     */
    public void execute(Arguments args) throws Exception {
        if (args.length() == 0) {
            throw new IllegalArgumentException("Incorrect usage");
        }

        // check flags
        for (int i = 0; i < args.length(); i++) {
            // Flags are matched without regard to case, and a dash argument that matches no flag
            // is ignored rather than looked up as a resource.
            if (args.get(i).charAt(0) == '-') {
                String argument = args.get(i).toLowerCase();
                if ("-cp".equals(argument)) {
                    dispcp = true;
                } else if ("-all".equals(argument)) {
                    showall = true;
                } else if ("-nosubst".equals(argument)) {
                    nosubst = true;
                } else if ("--help".equals(argument) || "-h".equals(argument)) {
                    throw new IllegalArgumentException("help");
                }
            }
        }
        
        // Each property is split on the platform path separator and printed one entry per line; a
        // property that is not set is skipped.
        if (dispcp) {
            String psep = System.getProperty("path.separator");
            String bootClassPath = System.getProperty("sun.boot.class.path");
            
            if (bootClassPath != null) {
                StringTokenizer tokenizer = new StringTokenizer(bootClassPath, psep);
                System.out.println("Boot classpath:");
                while (tokenizer.hasMoreTokens()) {
                    System.out.println(tokenizer.nextToken());
                }   
            }
            
            String classPath = System.getProperty("java.class.path");
            
            if (classPath != null) {
                StringTokenizer tokenizer = new StringTokenizer(classPath, psep);
                System.out.println("Classpath:");
                while (tokenizer.hasMoreTokens()) {
                    System.out.println(tokenizer.nextToken());
                }
            }
        }
        
        // locate class files
        ClassLoader classloader = ClassLoader.getSystemClassLoader();
        
        // This pass runs only after every flag has been read, so a flag placed after a resource
        // name still applies to it.
        for (int i = 0; i < args.length(); i++) {
            if (args.get(i).charAt(0) != '-') {
                System.out.println();
                System.out.println(args.get(i));
                try {
                    String fclass;
                    
                    if (nosubst) {
                        fclass = args.get(i);
                    } else {
                        // For example, java.lang.String becomes java/lang/String.class, the
                        // resource path a class loader uses for that class.
                        fclass = args.get(i).replace('.', '/') + ".class";
                    }
                    int locations = 0;
                    
                    // getResources yields every match in the class loader's search order, while
                    // getResource yields only the first; locations counts the printed hits so that
                    // a miss prints Not found!.
                    if (showall) {
                        Enumeration enumeration = classloader.getResources(fclass);
                        
                        while (enumeration.hasMoreElements()) {
                            URL url = (URL) enumeration.nextElement();
                            
                            if (url != null) {
                                locations++;
                                System.out.println(getPath(url, fclass));
                            }
                        }
                        
                    } else {
                        URL url = classloader.getResource(fclass);
                        if (url != null) {
                            locations++;
                            System.out.println(getPath(url, fclass));
                        }
                    }
                    
                    if (locations == 0) {
                        System.out.println("Not found!");
                    }
                } catch (IOException ioe) {
                    // A failed lookup is reported, and the remaining names are still processed.
                    System.err.println("Classloader failed with: " + ioe);
                }
            }
        }
        
    }
    
    /**
     * Supplies a path from an URL and resource identifier.
     * 
     * @param url URL to process.
     * @param resource Resource to process.
     * @return Path containing the supplied resource.
     */
    private String getPath(URL url, String resource) {
        String path = url.getFile();
        String prot = url.getProtocol();
        // For a jar URL the file part looks like file:/lib/a.jar!/java/lang/String.class, so the
        // text runs from after the first ':' up to '!', giving /lib/a.jar. For a directory URL
        // whose file part has no ':', indexOf gives -1 so start is 0, and the cut falls where the
        // resource name begins, leaving a directory such as /classes/.
        int start = path.indexOf(':') + 1;
        int end = path.indexOf(resource);
        
        if ("jar".equals(prot)) {
            end = path.indexOf('!');
        }
        return path.substring(start, end);
    }
    
    /**
     * Main entry point.
     */
    public static void main(String[] args) throws Exception {
        JWhich jwhich = new JWhich();
        
        // Running this class directly prints help before usage, the reverse of the launcher's
        // order.
        try {
            jwhich.execute(new Arguments(args));
        } catch (IllegalArgumentException e) {
            System.err.println(jwhich.getHelp());
            System.err.println(jwhich.getUsage());
        }
    }
}
