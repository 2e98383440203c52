package net.galmelix.util;

/**
 * Interface for utilities.
 * 
 */
public abstract class AbstractApplication {
    /**
     * Executes the utility.
     * 
     * @param args Arguments for the utility.
     * @exception Exception If the utility fails.
     */
    public abstract void execute(Arguments args) throws Exception;
    
    /**
     * Supplies usage information for the utility. Default to
     * <code>"Usage not specified!"</code>
     * 
     * @return Usage information for the command.
     */
    public String getUsage() {
        // Main prints this before getHelp() when a util gets no arguments, is named after -help,
        // or throws IllegalArgumentException from execute.
        return "Usage not specified!";
    }
    
    /**
     * Supplies information about the utility. Default to
     * <code>"Help not specified!"</code>
     * 
     * @return Help information for the utility.
     */
    public String getHelp() {
        return "Help not specified!";
    }
}
