/*
 * Declares an empty interface, DROLE, with no constants or methods.
 */
package pelvoria.shenzhou;

public interface DROLE {

}
