/*
 * Prints tagged messages to standard output, gated by one static level shared by every method; as
 * level starts at 0 and nothing here changes it, nothing prints and isDebugEnabled returns false.
 */
package sudoku.utils;

public class Log {
    
    private static int level = 0;
    
    public static boolean isDebugEnabled() {
        return level > 1;
    }
    
    public static void info(String msg) {
        if (level > 0) {
            System.out.println("<info> " + msg);
        }
    }
    
    public static void debug(String msg) {
        if( level > 1) {
          System.out.println("<debug> " + msg);    
         }
    }
    
    public static void error(String msg) {
        // Errors need level above 2, a higher threshold than debug.
        if( level > 2) {
          System.out.println("<error> " + msg);    
         }
    }
    
    public static void debugMemory(String msg) {
        if( level > 1) {
          // Appends free and then total JVM heap, in bytes.
          System.out.println("<debug> "+ msg + ": " + Runtime.getRuntime().freeMemory() + "  " + Runtime.getRuntime().totalMemory());    
         }
    }
}
