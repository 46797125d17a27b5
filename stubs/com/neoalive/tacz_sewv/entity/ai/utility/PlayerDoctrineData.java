// Stand-in for tacz_sewv's PlayerDoctrineData: exists as a redirect target type.
package com.neoalive.tacz_sewv.entity.ai.utility;

public class PlayerDoctrineData {
}
