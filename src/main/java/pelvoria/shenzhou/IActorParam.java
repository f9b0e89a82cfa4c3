/*
 * Declares a package-private interface with no members.
 */
package pelvoria.shenzhou;

interface IActorParam
{
}
