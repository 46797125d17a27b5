// Stand-in for Curios' ICurioRenderer: only used as a type by this mod.
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
