/*
 * Pairs an int point with an int duration.
 */
package com.beldania.repeater.player.soundfile;

public class CheapPoint {
    public int point;
    public int duration;    //持续时间
}
