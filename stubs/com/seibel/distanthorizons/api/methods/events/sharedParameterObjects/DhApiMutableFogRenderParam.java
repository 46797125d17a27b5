// Stand-in for Distant Horizons' mutable fog parameters: plain settable fog settings.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogFalloff;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiHeightFogMixMode;
import java.awt.Color;

public class DhApiMutableFogRenderParam {
    private Color fogColor;
    private EDhApiHeightFogMixMode heightFogMixingMode;
    private EDhApiFogFalloff farFogFalloff;
    private float farFogMinThickness;
    private float farFogMaxThickness;
    private float farFogStartPercent;
    private float farFogEndPercent;
    private float farFogDensity;

    public Color getFogColor() { return fogColor; }
    public void setFogColor(Color fogColor) { this.fogColor = fogColor; }
    public void setHeightFogMixingMode(EDhApiHeightFogMixMode mode) { this.heightFogMixingMode = mode; }
    public void setFarFogFalloff(EDhApiFogFalloff falloff) { this.farFogFalloff = falloff; }
    public void setFarFogMinThickness(float value) { this.farFogMinThickness = value; }
    public void setFarFogMaxThickness(float value) { this.farFogMaxThickness = value; }
    public float getFarFogStartPercent() { return farFogStartPercent; }
    public void setFarFogStartPercent(float value) { this.farFogStartPercent = value; }
    public float getFarFogEndPercent() { return farFogEndPercent; }
    public void setFarFogEndPercent(float value) { this.farFogEndPercent = value; }
    public float getFarFogDensity() { return farFogDensity; }
    public void setFarFogDensity(float value) { this.farFogDensity = value; }
}
