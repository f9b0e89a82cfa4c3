package pelvoria.shenzhou;

/**
 * Wrapper class holding references to all project resources related to drawables.
 */
public final class R$drawable {
}
