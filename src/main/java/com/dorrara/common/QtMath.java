/*
 * Euclidean distance between two points: square root of the summed squared coordinate differences.
 */
package com.dorrara.common;

public class QtMath {

    public static double getDistance(double fX, double fY, double sX, double sY) {
        double deltaX = fX - sX;
        double deltaY = fY - sY;
        double sum = Math.pow(deltaX, 2) + Math.pow(deltaY, 2);

        return Math.sqrt(sum);
    }
}
