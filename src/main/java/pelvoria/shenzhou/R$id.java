package pelvoria.shenzhou;

/**
 * Wrapper class holding references to all project resources related to resource identifiers.
 */
public final class R$id {
}
