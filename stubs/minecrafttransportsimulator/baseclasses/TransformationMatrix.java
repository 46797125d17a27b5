// Stand-in for MTS's TransformationMatrix: only used as a render parameter type here.
package minecrafttransportsimulator.baseclasses;

public class TransformationMatrix {
}
