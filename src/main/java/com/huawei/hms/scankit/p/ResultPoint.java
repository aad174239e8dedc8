package com.huawei.hms.scankit.p;

import common.text.builder.util.LogFormatter;

/**
 * The count value is carried along but takes no part in equals or hashCode.
 */
public class ResultPoint {

    private final float x;

    private final float y;

    private int count = 0;

    public ResultPoint(float x, float y, int count) {
        this.x = x;
        this.y = y;
        this.count = count;
    }

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public int getCount() {
        return count;
    }

    @Override
    public final boolean equals(Object other) {
        // Coordinates are compared exactly, and count is ignored.
        return (other instanceof ResultPoint) && x == ((ResultPoint) other).x && y == ((ResultPoint) other).y;
    }

    @Override
    public final int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public final String toString() {
        StringBuilder result = LogFormatter.start("(");
        result.append(x);
        result.append(',');
        result.append(y);
        result.append(')');
        return result.toString();
    }

    /**
     * <p>
     * Orders an array of three ResultPoints in an order [A,B,C] where B is normally the point opposite
     * the longest side (in even scan modes it may be replaced when two sides are nearly equal),
     * and the angle between BC and BA is less than 180 degrees.
     *
     * @param patterns array of three {@code ResultPoint} to order
     */
    public static void orderBestPatterns(ResultPoint[] patterns) {

        // Reads and rewrites only the first three entries, which must be non-null.
        float zeroOneDistance = distance(patterns[0], patterns[1]);
        float oneTwoDistance = distance(patterns[1], patterns[2]);
        float zeroTwoDistance = distance(patterns[0], patterns[2]);

        ResultPoint pointA;
        ResultPoint pointB;
        ResultPoint pointC;
        int orderA;
        int orderC;
        int orderB;
        // Assume one closest to other two is B; A and C will just be guesses at first
        if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
            pointB = patterns[0];
            pointA = patterns[1];
            pointC = patterns[2];
            if (zeroOneDistance > zeroTwoDistance) {
                orderA = 0;
                orderC = 1;
                orderB = 2;
            } else {
                orderA = 0;
                orderB = 1;
                orderC = 2;
            }
        } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
            pointB = patterns[1];
            pointA = patterns[0];
            pointC = patterns[2];
            if (oneTwoDistance > zeroOneDistance) {
                orderB = 0;
                orderC = 2;
            } else {
                orderC = 0;
                orderB = 2;
            }
            orderA = 1;
        } else {
            pointB = patterns[2];
            pointA = patterns[0];
            pointC = patterns[1];
            if (oneTwoDistance > oneTwoDistance) {
                orderB = 0;
                orderC = 1;
            } else {
                orderC = 0;
                orderB = 1;
            }
            orderA = 2;
        }

        // Entry i is the length of the side opposite patterns[i]. Each order index therefore picks
        // both a point and the length of its opposite side.
        float[] orderedValues = {oneTwoDistance, zeroTwoDistance, zeroOneDistance};
        // When scanMode is even and the sides indexed by orderA and orderB differ by less than a
        // factor of 1.1, the alternate assignment replaces the first guess. The orientation check
        // below still runs afterwards.
        boolean oddNum = ScanConfig.scanMode % 2 == 0;
        if(oddNum) {
            double ratio = 1.1;
            if (orderedValues[orderA]/orderedValues[orderB] < ratio) {
                pointB = patterns[orderB];
                pointA = patterns[orderA];
                pointC = patterns[orderC];
            }
        }
        // Use cross product to figure out whether A and C are correct or flipped.
        // This asks whether BC x BA has a positive z component, which is the arrangement
        // we want for A, B, C. If it's negative, then we've got it flipped around and
        // should swap A and C.
        if (crossProductZ(pointA, pointB, pointC) < 0.0f) {
            ResultPoint temp = pointA;
            pointA = pointC;
            pointC = temp;
        }

        // The caller's array is reordered in place.
        patterns[0] = pointA;
        patterns[1] = pointB;
        patterns[2] = pointC;
    }

    /**
     * @param pattern1 first pattern
     * @param pattern2 second pattern
     * @return distance between two points
     */
    public static float distance(ResultPoint pattern1, ResultPoint pattern2) {
        return MathUtils.distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y);
    }

    /**
     * Returns the z component of the cross product between vectors BC and BA.
     */
    private static float crossProductZ(ResultPoint pointA, ResultPoint pointB, ResultPoint pointC) {
        float bX = pointB.x;
        float bY = pointB.y;
        // Example: B(0,0), A(0,1) and C(1,0) give 1*1 - 0*0 = 1, which is positive, so no swap
        // happens.
        return ((pointC.x - bX) * (pointA.y - bY)) - ((pointC.y - bY) * (pointA.x - bX));
    }
}
