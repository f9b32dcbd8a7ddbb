/*
 * Holds ten static doubles, named in latitude and longitude pairs. Being static, they are shared
 * across the whole process rather than per instance, and each reads 0.0 until assigned.
 */
package com.pt365.common.bean;

public class DistributionBean {
    public static double Mailing_grid_Lat1;
    public static double Mailing_grid_Lon1;
    public static double Mailing_grid_Lat2;
    public static double Mailing_grid_Lon2;
    public static double Receiving_grid_Lat;
    public static double Receiving_grid_Lon;
    public static double Receiving_grid_Lon2;
    public static double Receiving_grid_Lat2;
    public static double qishi_grid_Lat;
    public static double qishi_grid_Lon;
}
