package pelvoria.shenzhou;

/**
 * Wrapper class holding references to all project resources related to the user interface.
 */
public final class R$layout {
}
