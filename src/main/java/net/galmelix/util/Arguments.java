package net.galmelix.util;

/**
 * Arguments passed to a utility.
 * 
 */
public class Arguments {
    /**
     * The arguments, in the order given.
     */
    private final String[] args;
    
    /**
     * Constructor
     * 
     * @param args Arguments for the utility.
     */
    public Arguments(String[] args) {
        this.args = args;
    }
    
    /**
     * Supplies the number of arguments.
     * 
     * @return Number of arguments.
     */
    public int length() {
        return args.length;
    }
    
    /**
     * Supplies the argument at the given index.
     * 
     * @param index Index of the argument.
     * @return The argument.
     */
    public String get(int index) {
        return args[index];
    }
}
