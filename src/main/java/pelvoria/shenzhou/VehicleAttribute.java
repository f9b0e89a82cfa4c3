/*
 * Holds one named attribute together with its list of string values.
 */
package pelvoria.shenzhou;

class VehicleAttribute {

	public String name;

	public String[] values;
}
