// Stand-in for Iris's API: whether a shader pack is in use.
package net.irisshaders.iris.api.v0;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private boolean shaderPackInUse;

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPackInUse; }
}
