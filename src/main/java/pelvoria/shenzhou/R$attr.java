package pelvoria.shenzhou;

/**
 * Wrapper class holding references to all project resources related to attributes.
 */
public final class R$attr {
}
