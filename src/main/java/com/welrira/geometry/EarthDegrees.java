/*
 * Gives kilometres per degree of latitude as a constant and per degree of longitude at a given
 * latitude, about 111.32 at 0 degrees and 55.80 at 60 degrees.
 */
package com.welrira.geometry;

public class EarthDegrees
{
  private static final double TO_RADIANS = 0.017453292519943295D;
  
  public static final double latitudeDegreeLength()
  {
    return 111.0635883412729D;
  }
  
  public static final double longitudeDegreeLength(double latitude)
  {
    double cos = Math.cos(0.017453292519943295D * latitude);
    return (111.69393D + cos * cos * (0.001888D * (cos * cos) - 0.37636D)) * cos;
  }
}
