/*
 * An empty public class with no fields, constructors or methods.
 */
package com.valdavex.thermometer;

public class SoundMeter {
}
