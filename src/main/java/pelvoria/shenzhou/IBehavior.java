/*
 * Keeps a ParticleSystem given by setSystem; subclasses implement update over a particle array.
 */
package pelvoria.shenzhou;

public abstract class IBehavior
{
  ParticleSystem system;

  public void setSystem(ParticleSystem ps)
  {
    system = ps;
  }

  public abstract void update(Particale[] particale);
}
