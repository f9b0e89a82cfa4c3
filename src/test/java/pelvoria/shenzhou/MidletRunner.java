package pelvoria.shenzhou;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that takes the project's own javax.microedition layer into the sandbox, so that
 * MIDlet extends the sandbox's Activity (Robolectric never acquires javax.* by itself). In the sandbox
 * System.loadLibrary is a no-op and the native methods of CanvasRender return 0: that is the
 * stand-in for the native renderer libraries.
 */
public class MidletRunner extends RobolectricTestRunner {
   private static final String[] LAYER = {"javax.microedition.", "javax.wireless.messaging."};

   /**
    * On a test class: each test gets a sandbox of its own, so the game's statics start fresh, as in
    * a new app process.
    */
   @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
   public @interface NewProcessPerTest {
   }

   public MidletRunner(Class<?> testClass) throws InitializationError {
      super(testClass);
   }

   @Override
   protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
      InstrumentationConfiguration stock = super.createClassLoaderConfig(method);
      List<String> packages = new ArrayList<>(this.<Collection<String>>field(stock, "instrumentedPackages"));
      for (String p : LAYER) {
         packages.add(p);
      }
      String process = method.getDeclaringClass().isAnnotationPresent(NewProcessPerTest.class) ? method.getName() : "";
      return new LayerConfiguration(process, field(stock, "classNameTranslations"), field(stock, "interceptedMethods"),
            packages, field(stock, "instrumentedClasses"), field(stock, "classesToNotAcquire"),
            field(stock, "packagesToNotAcquire"), field(stock, "classesToNotInstrument"),
            field(stock, "packagesToNotInstrument"), field(stock, "classesToNotInstrumentRegex"));
   }

   @SuppressWarnings("unchecked")
   private <T> T field(InstrumentationConfiguration config, String name) {
      try {
         Field f = InstrumentationConfiguration.class.getDeclaredField(name);
         f.setAccessible(true);
         return (T) f.get(config);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(name, e);
      }
   }

   private static class LayerConfiguration extends InstrumentationConfiguration {
      private final String process;

      @SuppressWarnings({"rawtypes", "unchecked"})
      LayerConfiguration(String process, Map<String, String> translations, Collection methods, Collection<String> packages,
            Collection<String> classes, Collection<String> classesNotAcquired, Collection<String> packagesNotAcquired,
            Collection<String> classesNotInstrumented, Collection<String> packagesNotInstrumented, String regex) {
         super(translations, methods, packages, classes, classesNotAcquired, packagesNotAcquired,
               classesNotInstrumented, packagesNotInstrumented, regex);
         this.process = process;
      }

      @Override
      public boolean equals(Object o) {
         return super.equals(o) && o instanceof LayerConfiguration && process.equals(((LayerConfiguration) o).process);
      }

      @Override
      public int hashCode() {
         return super.hashCode() * 31 + process.hashCode();
      }

      @Override
      public boolean shouldAcquire(String name) {
         if (name.startsWith("javax.microedition.khronos.")) {
            return super.shouldAcquire(name);
         }
         for (String p : LAYER) {
            if (name.startsWith(p)) {
               return true;
            }
         }
         return super.shouldAcquire(name);
      }
   }
}
