/*
 * Suggests a camera zoom factor from three detected corners of a code, judged against a centred
 * guide square whose side is 70% of the frame's shorter side. estimateScale adds the fourth corner
 * through completeRect, takes the bounding box, and finds the guide side the box is nearest to.
 * The ratio of the guide's half-width to the box's distance from centre on that side becomes the
 * raw factor. That factor is then damped or dropped depending on where the box and its centre sit
 * relative to an inner square. estimateScaleCoarse does the same from the three points alone, with
 * a 1.2 boost and a cap of 2. Both methods return 1 when no zoom is suggested.
 */
package com.huawei.hms.scankit;

import android.graphics.Rect;

import com.huawei.hms.scankit.p.ResultPoint;

public class ScaleEstimator {
    /**
     * Estimate the best zoom.
     *
     * @param matWidth width of the frame.
     * @param matHeight height of the frame.
     * @param resultPoints points detected in the frame.
     * @return suggested zoom factor, 1.0 when no zoom is suggested.
     */
    public static float estimateScale(int matWidth, int matHeight, ResultPoint[] resultPoints) {
        // Points 0, 1 and 2 are read as corners A, B and C, with B the corner opposite the
        // completed one; any further entries are ignored.
        if (resultPoints.length >= 3) {
            float xA = resultPoints[0].getX();
            float xB = resultPoints[1].getX();
            float xC = resultPoints[2].getX();
            float yA = resultPoints[0].getY();
            float yB = resultPoints[1].getY();
            float yC = resultPoints[2].getY();
            // D = A + C - B closes the parallelogram, so the bounding box below covers all four
            // corners rather than three.
            ResultPoint resultPoint = completeRect(xA, yA, xB, yB, xC, yC);
            float xD = resultPoint.getX();
            float yD = resultPoint.getY();
            float xMax = Math.max(Math.max(Math.max(xA, xB), xC), xD);
            float xMin = Math.min(Math.min(Math.min(xA, xB), xC), xD);
            float yMax = Math.max(Math.max(Math.max(yA, yB), yC), yD);
            float yMin = Math.min(Math.min(Math.min(yA, yB), yC), yD);
            float sigLong = Math.max(xMax - xMin, yMax - yMin);
            // Example: a 1000x800 frame gives sigShort = (int)(800*0.7) = 560, shift_x = 220,
            // shift_y = 120, so the guide rect is (220,120)-(780,680).
            int sigShort = (int) (Math.min(matHeight, matWidth) * 0.7f);
            int shift_x = (matWidth-sigShort)/2;
            int shift_y = (matHeight-sigShort)/2;
            Rect rect = new Rect(shift_x, shift_y, sigShort + shift_x, sigShort + shift_y);
            // Inset by a quarter of the guide side on every edge (the guide is square, so width
            // serves for both axes); for the example this is (360,260)-(640,540).
            Rect insideRect = new Rect(shift_x + (rect.right - rect.left) / 4, shift_y + (rect.right - rect.left) / 4,
                rect.right - (rect.right - rect.left) / 4, rect.bottom - (rect.right - rect.left) / 4);
            float minSpanToTop = Math.abs(yMin - rect.top);
            float minSpanToLeft = Math.abs(xMin - rect.left);
            float minSpanToRight = Math.abs(xMax - rect.right);
            float minSpanToBottom = Math.abs(yMax - rect.bottom);
            float imgCenterX = (rect.left + rect.right) / 2.0f;
            float imgCenterY = (rect.top + rect.bottom) / 2.0f;
            // The midpoint of A and C equals the midpoint of B and D, so this is the centre of the
            // parallelogram.
            float qrCenterX = (xA + xC) / 2.0f;
            float qrCenterY = (yA + yC) / 2.0f;

            // Picks the guide side the box is closest to; ties within 0.01 go to the first match
            // in the order left, right, top, bottom.
            float minX = Math.min(Math.min(Math.min(minSpanToLeft, minSpanToRight), minSpanToTop), minSpanToBottom);
            float scaleX = 1;
            if (0.01 > Math.abs(minSpanToLeft - minX)) {
                float flagX = imgCenterX - xMin;
                // A box edge within 0.01 of the centre line would divide by almost nothing, so the
                // factor stays 1.
                if ( Math.abs(flagX) < 0.01 ) {
                    scaleX = 1;
                } else {
                    // Example: centre x 500, guide left 220, xMin 400 gives 280 / 100 = 2.8; a box
                    // edge lying on the guide edge gives exactly 1.
                    scaleX = (1 * Math.abs(imgCenterX - rect.left)) / Math.abs(flagX);
                }
            } else if (0.01 > Math.abs(minSpanToRight - minX)) {
                float flagX = imgCenterX - xMax;
                if ( Math.abs(flagX) < 0.01 ) {
                    scaleX = 1;
                } else {
                    scaleX = (1 * Math.abs(imgCenterX - rect.right)) / Math.abs(flagX);
                }
            } else if (0.01 > Math.abs(minSpanToTop - minX)) {
                float flagY = imgCenterY - yMin;
                if ( Math.abs(flagY) < 0.01 ) {
                    scaleX = 1;
                } else {
                    scaleX = (1 * Math.abs(imgCenterY - rect.top)) / Math.abs(flagY);
                }
            } else if (0.01 > Math.abs(minSpanToBottom - minX)) {
                float flagY = imgCenterY - yMax;
                if ( Math.abs(flagY) < 0.01 ) {
                    scaleX = 1;
                } else {
                    scaleX = (1 * Math.abs(imgCenterY - rect.bottom)) / Math.abs(flagY);
                }
            }

            // Any part of the box outside the guide square means no zoom.
            if (xMin < rect.left || yMin < rect.top || xMax > rect.right || yMax > rect.bottom) {
                return 1f;
            }
            if (xMin >= insideRect.left && yMin >= insideRect.top && xMax <= insideRect.right && yMax <= insideRect.bottom) {
                // Only a small code (under a quarter of the guide side) fully inside the inner
                // square zooms, at 80%: for the factor 2.8 above this returns 2.24.
                if (sigLong < (rect.right - rect.left) / 4.0f && scaleX > 2) {
                    return scaleX * 0.8f;
                }
            } else if ((qrCenterX > rect.left && qrCenterX < insideRect.left + 25) || (qrCenterX > insideRect.right - 25 && qrCenterX < rect.right)
                || (qrCenterY > rect.top && qrCenterY < insideRect.top + 25) || (qrCenterY > insideRect.bottom - 25 && qrCenterY < rect.bottom)) {
                if (scaleX > 1.33f) {
                    return scaleX * 0.97f;
                }
            } else if (!(qrCenterX > insideRect.left && qrCenterX < insideRect.right && qrCenterY > insideRect.top && qrCenterY < insideRect.bottom)) {
            } else {
                // A box overrunning the inner square on all four sides is already large, so no
                // zoom.
                if (xMin < insideRect.left && xMax > insideRect.right && yMin < insideRect.top && yMax > insideRect.bottom) {
                    return 1f;
                }
                // Zooms at 95% only when the factor exceeds 2 and the code spans less than two
                // fifths of the guide side.
                if (scaleX > 2 && sigLong < (rect.right - rect.left) * 2 / 5.0f) {
                    return scaleX * 0.95f;
                }
            }
        }
        return 1f;
    }
    /**
     * Coarse estimate the best zoom.
     *
     */
    public static float estimateScaleCoarse(int matWidth, int matHeight, ResultPoint[] resultPoints) {
        // Works from the three points alone; no fourth corner is added.
        if (resultPoints.length >= 3) {
            float xA = resultPoints[0].getX();
            float xB = resultPoints[1].getX();
            float xC = resultPoints[2].getX();
            float yA = resultPoints[0].getY();
            float yB = resultPoints[1].getY();
            float yC = resultPoints[2].getY();
           float xMax = Math.max(Math.max(xA, xB), xC);
           float xMin = Math.min(Math.min(xA, xB), xC);
           float yMax = Math.max(Math.max(yA, yB), yC);
           float yMin = Math.min(Math.min(yA, yB), yC);
            float sigLong = Math.max(xMax - xMin, yMax - yMin);
            int sigShort = (int) (Math.min(matHeight, matWidth) * 0.7f);
            int shift_x = (matWidth - sigShort) / 2;
            int shift_y = (matHeight - sigShort) / 2;
            Rect rect = new Rect(shift_x, shift_y, sigShort + shift_x, sigShort + shift_y);
            float scaleY = 1;
            // Boosts the raw ratio by 20%: a box 100 px from centre in a 560 px guide gives
            // 1.2*280/100 = 3.36 before the cap.
            float ratioCorrentRect = 1.2f;
            // Suggests zoom only when all three points lie inside the guide square.
            if (xMin >= rect.left && yMin >= rect.top && xMax <= rect.right && yMax <= rect.bottom) {
                int styleLength = rect.right - rect.left;

                float minSpanToTop = Math.abs(yMin - rect.top);
                float minSpanToLeft = Math.abs(xMin - rect.left);
                float minSpanToRight = Math.abs(xMax - rect.right);
                float minSpanToBottom = Math.abs(yMax - rect.bottom);
                float imgCenterX = (rect.left + rect.right) / 2.0f;
                float imgCenterY = (rect.top + rect.bottom) / 2.0f;

                float minX = Math.min(Math.min(Math.min(minSpanToLeft, minSpanToRight), minSpanToTop), minSpanToBottom);
                if (0.01 > Math.abs(minSpanToLeft - minX)) {
                    float flagX = imgCenterX - xMin;
                    if ( Math.abs(flagX) < 0.01 ) {
                        scaleY = 1;
                    } else {
                        scaleY = (ratioCorrentRect * Math.abs(imgCenterX - rect.left)) / Math.abs(flagX);
                    }
                } else if (0.01 > Math.abs(minSpanToRight - minX)) {
                    float flagX = imgCenterX - xMax;
                    if ( Math.abs(flagX) < 0.01 ) {
                        scaleY = 1;
                    } else {
                        scaleY = (ratioCorrentRect * Math.abs(imgCenterX - rect.right)) / Math.abs(flagX);
                    }
                } else if (0.01 > Math.abs(minSpanToTop - minX)) {
                    float flagY = imgCenterY - yMin;
                    if ( Math.abs(flagY) < 0.01 ) {
                        scaleY = 1;
                    } else {
                        scaleY = (ratioCorrentRect * Math.abs(imgCenterY - rect.top)) / Math.abs(flagY);
                    }
                } else if (0.01 > Math.abs(minSpanToBottom - minX)) {
                    float flagY = imgCenterY - yMax;
                    if ( Math.abs(flagY) < 0.01 ) {
                        scaleY = 1;
                    } else {
                        scaleY = (ratioCorrentRect * Math.abs(imgCenterY - rect.bottom)) / Math.abs(flagY);
                    }
                }

                // Caps the factor at 2, so the largest value returned is 2 * 0.9 = 1.8.
                scaleY = Math.min(scaleY, 2);
                // The code must span at most half the guide side; larger codes get 1.
                if (sigLong <= styleLength * 1 / 2.0f )  {
                    return scaleY*0.90f;
                }
            }
        }
        return 1f;
    }
    /**
     * It supplements the vertex opposite to B of the rectangle surrounding the QR code through the three results.
     *
     */
    private static ResultPoint completeRect(float xA, float yA, float xB, float yB, float xC, float yC) {
        // Example: A(0,10), B(0,0), C(10,0) give D(10,10), the corner diagonally opposite B.
        ResultPoint centerXD = new ResultPoint(xA + xC - xB, yA + yC - yB);
        return centerXD;
    }
}
