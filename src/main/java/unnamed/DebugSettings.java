package unnamed;

public class DebugSettings {
   private static volatile boolean debug;
   private static volatile ServerConfig.BuildFlavor mode = ServerConfig.BuildFlavor.REAL;
   private static volatile boolean captureLockDisabled;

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

   /**
    * The debug switch that lets a debug build take screenshots of locked editor content. It only
    * counts in a debug build; a REAL build always keeps the capture lock.
    */
   /** Whether screens may be captured while VIP content shows (the debug capture-lock switch). */
   public static boolean isScreenCaptureEnabled() {
      return captureLockDisabled;
   }

   public static boolean isCaptureLockDisabled() {
      return debug && captureLockDisabled;
   }

   public static void setCaptureLockDisabled(boolean disabled) {
      captureLockDisabled = disabled;
   }
}
