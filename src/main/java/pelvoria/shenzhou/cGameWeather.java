/*
 * Sets up and runs a single shared snow effect. setWeather builds or drops the static particle
 * system, and draw, update and release act on it only when one exists, so callers can use them
 * whatever the current weather is.
 */
package pelvoria.shenzhou;

public class cGameWeather {
   public static ParticleSystem particles;

   public static void draw() {
      if(particles != null) {
         particles.draw();
      }

   }

   /**
    * Type 1 leaves the current system as it is. Type 2 creates the system if it is missing, then
    * adds a new snow emitter and gravity behavior, so calling it twice stacks two emitters. Any
    * other value drops the system without clearing it.
    */
   public static void setWeather(byte weatherType) {
      SnowEmitter emitter;
      switch(weatherType) {
      case 1:
         break;
      case 2:
         if(particles == null) {
            particles = new ParticleSystem(cGame.sprites[10], (short)0, (short)0, (short)cGame.screenWidth, (short)cGame.screenHeight, true);
         }

         emitter = new SnowEmitter((short)0, (short)0, (short)800, (short)480, 3.0F, 33, 36, 70, 30, 100);
         particles.addEmitter(emitter);
         emitter.initParticles();
         particles.addBehavior(new PGravity(0.0F, 0.1F));
         break;
      default:
         particles = null;
         break;
      }

   }

   public static void update() {
      if(particles != null) {
         particles.update();
      }

   }

   /**
    * Clears the particles before dropping the reference, and does nothing when no system exists.
    */
   public static void release() {
      if(particles != null) {
         particles.clear();
         particles = null;
      }

   }
}
