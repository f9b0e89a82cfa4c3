/*
 * Empty public class with no fields, constructors or methods declared.
 */
package pelvoria.shenzhou;

public class CPlatform {
}
