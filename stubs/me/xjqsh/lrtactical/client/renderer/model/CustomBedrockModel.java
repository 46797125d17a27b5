// Stand-in for LR Tactical's bedrock model.
package me.xjqsh.lrtactical.client.renderer.model;

import com.tacz.guns.client.model.BedrockAnimatedModel;

public class CustomBedrockModel extends BedrockAnimatedModel {
}
