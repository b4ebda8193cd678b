package unnamed;

public class DebugSettings {
   private static volatile boolean debug;
   private static volatile ServerConfig.BuildFlavor mode = ServerConfig.BuildFlavor.REAL;

   /**
    * A missing flavor counts as REAL, and any other flavor turns debug on. Before init, the mode
    * is REAL and debug is off. Both fields are volatile for reads on other threads.
    */
   public static void init() {
      ServerConfig.BuildFlavor flavor = ServerConfig.flavor;
      if (flavor == null) {
         flavor = ServerConfig.BuildFlavor.REAL;
      }

      mode = flavor;
      boolean debugMode;
      if (mode != ServerConfig.BuildFlavor.REAL) {
         debugMode = true;
      } else {
         debugMode = false;
      }

      debug = debugMode;
   }

   public static boolean isDebug() {
      return debug;
   }
}
