/*
 * Declares DUI, a package-private interface with no members at all.
 */
package pelvoria.shenzhou;

interface DUI {

    }
