/*
 * Public interface with no members of its own that joins AEFFECT and AUI.
 */
package pelvoria.shenzhou;

public interface DANIM extends AEFFECT, AUI {
}
