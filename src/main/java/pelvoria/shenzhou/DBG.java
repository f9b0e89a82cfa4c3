/*
 * Package-private class with no members that takes on IDefines, IModule and MDefines.
 */
package pelvoria.shenzhou;

class DBG implements IDefines, IModule, MDefines {
}
