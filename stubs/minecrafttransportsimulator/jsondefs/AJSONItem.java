// Stand-in for MTS's AJSONItem: base of pack item definitions.
package minecrafttransportsimulator.jsondefs;

public abstract class AJSONItem {
}
