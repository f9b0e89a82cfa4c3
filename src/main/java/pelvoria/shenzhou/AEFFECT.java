/*
 * Empty package-private interface that declares no members and adds no behaviour.
 */
package pelvoria.shenzhou;

interface AEFFECT {
}
