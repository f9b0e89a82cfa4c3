package pelvoria.shenzhou;

/**
 * Wrapper class holding references to resources in this project.
 */
public final class R {
}
