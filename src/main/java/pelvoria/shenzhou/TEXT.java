/*
 * Declares no members; as shown it adds no constants or methods.
 */
package pelvoria.shenzhou;

interface TEXT {
}
