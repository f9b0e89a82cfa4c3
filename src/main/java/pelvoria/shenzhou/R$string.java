package pelvoria.shenzhou;

/**
 * Wrapper class holding references to all project resources related to string attributes.
 */
public final class R$string {
}
