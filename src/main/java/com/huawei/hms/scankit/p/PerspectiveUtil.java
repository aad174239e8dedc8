/*
 * Builds a cropped and rotated byte image for a second decoding pass after a coarse result gave
 * points but no text, and maps points found in that image back to the original frame. prepareImage
 * narrows the POSSIBLE_FORMATS hint to the coarse format, stores a zoom factor in correctTemp[5]
 * and calls cropAndRotate. cropAndRotate picks a crop and rotation scheme from how many coarse
 * points are non-null, adds to the angle in correctTemp[0] and records the crop origin and size in
 * correctTemp[1] to [4]. transformPoints reads the same slots to undo the rotation and scaling and
 * to add the crop offset, so it must receive the array filled during preparation. Whenever no
 * correction applies, the bitmap's own matrix is returned and image_size is set to its size.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.util.LoadOpencvJNIUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

public class PerspectiveUtil {
    /**
     * Correct the image to adapt to the decoder.
     *
     */
    public static byte[] prepareImage(BinaryBitmap image, Map<DecodeHintType, Object> hints,
        Result rawResultCoarse, int[] image_size, double[] correctTemp) throws NotFoundException {
        // A null image returns null and leaves image_size untouched.
        if (image == null) {
            return null;
        }
       Collection<BarcodeFormat> formats = null;
        if (hints != null) {
            formats = (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        }
        // Correction is allowed when formats are unrestricted or include QR_CODE or PDF_417.
        boolean flag = formats == null
            || formats.contains(BarcodeFormat.QR_CODE) || formats.contains(BarcodeFormat.PDF_417);
        // Only a coarse result that exists but carries no text triggers correction.
        boolean canCorrect = rawResultCoarse != null && rawResultCoarse.getText() == null;
        if (flag && canCorrect) {
            // The caller's own collection is cleared and refilled with the coarse format, so the
            // next decode tries only that format.
            if (formats != null) {
                formats.clear();
                hints.remove(DecodeHintType.POSSIBLE_FORMATS);
                formats.add(rawResultCoarse.getBarcodeFormat());
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            } else if (hints != null) {
                hints.remove(DecodeHintType.POSSIBLE_FORMATS);
                Collection<BarcodeFormat> tmpformats = new Vector<>();
                tmpformats.add(rawResultCoarse.getBarcodeFormat());
                hints.put(DecodeHintType.POSSIBLE_FORMATS, tmpformats);
            }
            // Example: ScanConfig.scale 2 gives 1.5; scale 4 would give 0.75 and is raised to 1.
            correctTemp[5] = 3.0f / ScanConfig.scale;
            if (correctTemp[5] < 1.0f) {
                correctTemp[5] = 1.0f;
            }
            ResultPoint[] resultPointsCoarse = rawResultCoarse.getResultPoints();
            return cropAndRotate(image, resultPointsCoarse, correctTemp, image_size);
        } else {
            // Uncorrected path: image_size reports the bitmap's own size.
            image_size[0] = image.getWidth();
            image_size[1] = image.getHeight();
            return image.getMatrix();
        }
    }
    /**
     * Based on the result point, x0, y0, theta in the uncoarse stage are used to correct the image.
     *
     */
    private static byte[] cropAndRotate(BinaryBitmap image, ResultPoint[] resultPointsCoarse, double[] correctTemp,
        int[] image_size) throws NotFoundException {
        // With no coarse points there is nothing to align to, so the original matrix is returned.
        if (resultPointsCoarse == null) {
            image_size[0] = image.getWidth();
            image_size[1] = image.getHeight();
            return image.getMatrix();
        }
        // Minima start at the image size and maxima at 0; coordinates are truncated to int before
        // comparison.
        int minx = image.getWidth();
        int miny = image.getHeight();
        int num = 0;
        int maxx = 0;
        int maxy = 0;
        for (ResultPoint point : resultPointsCoarse) {
            if (point != null) {
                num++;
                if ((int) point.getX() < minx) {
                    minx = (int) point.getX();
                }
                if ((int) point.getY() < miny) {
                    miny = (int) point.getY();
                }
                if ((int) point.getX() > maxx) {
                    maxx = (int) point.getX();
                }
                if ((int) point.getY() > maxy) {
                    maxy = (int) point.getY();
                }
            }
        }
        byte[] rotatedImage = null;
        // With eight points, the margins come from point 4 versus 0 in x and point 1 versus 0 in
        // y. Example: minx 100, maxx 300, delta_x 20 give cropX 80 and width 240, both then
        // clamped to the image.
        if (num == 8) {
            int delta_x = (int) Math.abs(resultPointsCoarse[4].getX() - resultPointsCoarse[0].getX());
            int delta_y = (int) Math.abs(resultPointsCoarse[1].getY() - resultPointsCoarse[0].getY());

            int cropX = minx - delta_x;
            int cropY = miny - delta_y;
            int cropWidth = delta_x * 2 + (maxx - minx);
            int cropHeight = delta_y * 2 + (maxy - miny);

            if (cropX <= 0) {
                cropX = 0;
            }

            if (cropY <= 0) {
                cropY = 0;
            }

            if (cropX + cropWidth >= image.getWidth()) {
                cropWidth = image.getWidth() - cropX;
            }

            if (cropY + cropHeight >= image.getHeight()) {
                cropHeight = image.getHeight() - cropY;
            }

            BinaryBitmap cropped = image.crop(cropX, cropY, cropWidth, cropHeight);
            // Angle is added, not assigned, so a value already in correctTemp[0] carries into it.
            // Example: point 1 directly below point 0 gives atan2 of -90 degrees, so 0 is added.
            correctTemp[0] += 90 + Math.toDegrees(angleBetween(resultPointsCoarse[1], resultPointsCoarse[0]));
            correctTemp[1] = cropX;
            correctTemp[2] = cropY;
            correctTemp[3] = cropWidth;
            correctTemp[4] = cropHeight;
            // The native rotation gets the crop's height before its width, along with image_size,
            // the angle and scale 1.
            rotatedImage = LoadOpencvJNIUtil.rotateImage(cropped.getMatrix(), cropped.getHeight(), cropped.getWidth(),
                image_size, correctTemp[0], 1.0);
        } else if (resultPointsCoarse.length == 8 && num == 4) {
            if (resultPointsCoarse[5] != null && resultPointsCoarse[4] != null) {
                correctTemp[0] += 90 + Math.toDegrees(angleBetween(resultPointsCoarse[5], resultPointsCoarse[4]));
                rotatedImage = LoadOpencvJNIUtil.rotateImage(image.getMatrix(), image.getHeight(), image.getWidth(),
                    image_size, correctTemp[0], 1.0);
            } else if (resultPointsCoarse[2] != null && resultPointsCoarse[3] != null) {
                correctTemp[0] += 90 + Math.toDegrees(angleBetween(resultPointsCoarse[3], resultPointsCoarse[2]));
                rotatedImage = LoadOpencvJNIUtil.rotateImage(image.getMatrix(), image.getHeight(), image.getWidth(),
                    image_size, correctTemp[0], 1.0);
            }
        } else {
            // Any other count uses points 0, 1 and 2.
            float x1 = resultPointsCoarse[0].getX();
            float x2 = resultPointsCoarse[1].getX();
            float x3 = resultPointsCoarse[2].getX();
            float y1 = resultPointsCoarse[0].getY();
            float y2 = resultPointsCoarse[1].getY();
            float y3 = resultPointsCoarse[2].getY();
            // A point outside the image sets image_size and throws NotFoundException, so no crop
            // is attempted.
            if (x1 < 0 || x2 < 0 || x3 < 0 || y1 < 0 || y2 < 0 || y3 < 0 || x1 > image.getWidth()
                || x2 > image.getWidth() || x3 > image.getWidth() || y1 > image.getHeight() || y2 > image.getHeight()
                || y3 > image.getHeight()) {
                image_size[0] = image.getWidth();
                image_size[1] = image.getHeight();
                throw NotFoundException.getNotFoundInstance();
            }
            // The crop is a square of side twice the larger point span, centred on the midpoint of
            // points 0 and 2. Example: spans 100x80 with centre (400,300) give the crop (300,200)
            // of size 200x200, clamped to the image.
            float retRect = Math.max(maxx - minx, maxy - miny);
            int centerX = (int) (x1 + x3) / 2;

            int centerY = (int) (y1 + y3) / 2;
            int cropX = (int) (centerX - retRect);
            if (cropX < 0) {
                cropX = 0;
            }

            int cropY = (int) (centerY - retRect);
            if (cropY < 0) {
                cropY = 0;
            }

            int side = (int) retRect * 2;
            int cropWidth;
            if (cropX + side <= image.getWidth()) {
                cropWidth = side;
            } else {
                cropWidth = image.getWidth() - cropX;
            }

            int cropHeight = side;
            if (cropY + side > image.getHeight()) {
                cropHeight = image.getHeight() - cropY;
            }
            BinaryBitmap cropped = image.crop(cropX, cropY, cropWidth, cropHeight);
            // Here the vector runs from point 0 to point 1, the reverse of the eight-point branch.
            correctTemp[0] += 90 + Math.toDegrees(angleBetween(resultPointsCoarse[0], resultPointsCoarse[1]));
            correctTemp[1] = cropX;
            correctTemp[2] = cropY;
            correctTemp[3] = cropWidth;
            correctTemp[4] = cropHeight;
            // Only this branch applies the zoom factor from correctTemp[5] to the rotation.
            rotatedImage = LoadOpencvJNIUtil.rotateImage(cropped.getMatrix(), cropped.getHeight(), cropped.getWidth(),
                image_size, correctTemp[0], correctTemp[5]);
        }
        // A null from the native call, or no matching branch, falls back to the unrotated image.
        if (rotatedImage != null) {
            return rotatedImage;
        }
        image_size[0] = image.getWidth();
        image_size[1] = image.getHeight();
        return image.getMatrix();
    }

    /**
     * Angle in radians of the vector from point1 to point2.
     *
     */
    public static double angleBetween(ResultPoint point1, ResultPoint point2) {
        // atan2 gives radians in (-pi, pi], measured from the positive x axis.
        return Math.atan2((point2.getY() - point1.getY()), (point2.getX() - point1.getX()));
    }
    /**
     * Transform the coordinates of the coarse in the picture into the coordinates of the preview picture.
     *
     */
    public static ResultPoint[] transformPoints(ResultPoint[] resultPointsCoarse, int image_neww, int image_newh,
        double[] correctTemp) {
        // A null input returns null; otherwise null entries stay null at the same index.
        if (resultPointsCoarse == null) {
            return null;
        }
        // The recorded crop size in correctTemp[3] and [4] overrides the given dimensions when
        // nonzero.
        int maxx = image_neww;
        int maxy = image_newh;

        if (correctTemp[3] != 0) {
            maxx = (int) correctTemp[3];
        }

        if (correctTemp[4] != 0) {
            maxy = (int) correctTemp[4];
        }

        // correctTemp[5] scales both sin and cos, so rotation and zoom are undone together.
        double angle = correctTemp[5];
        ResultPoint[] points = new ResultPoint[resultPointsCoarse.length];
        double degree = correctTemp[0];
        double angle_r = Math.toRadians(degree);
        double sina = Math.sin(angle_r) * angle;
        double cosa = Math.cos(angle_r) * angle;
        double x_new;
        double y_new;
        // These offsets equal max(-sin,0)*h + max(-cos,0)*w for cx and max(-cos,0)*h +
        // max(sin,0)*w for cy. They keep rotated coordinates non-negative; at 0 degrees both are
        // 0, at 180 degrees they are the full width and height.
        double cx = ((Math.abs(sina) - sina) * maxy + (Math.abs(cosa) - cosa) * maxx) / 2;
        double cy = ((Math.abs(cosa) - cosa) * maxy +(Math.abs(sina) + sina) * maxx) / 2;

        for (int index = 0; index < resultPointsCoarse.length; index++) {
            if (resultPointsCoarse[index] != null) {
                // Inverts X = cos*x + sin*y + cx and Y = -sin*x + cos*y + cy; the denominator is
                // the scale squared. When sin is exactly 0, y cannot come from the X equation, so
                // it is solved from Y.
                if (sina == 0) {
                    x_new = ((resultPointsCoarse[index].getX() - cx) * cosa + (cy - resultPointsCoarse[index].getY()) * sina ) / (cosa * cosa - sina * -sina);
                    y_new = (resultPointsCoarse[index].getY() - cy) / cosa;
                } else {
                    x_new = ((resultPointsCoarse[index].getX() - cx) * cosa + (cy - resultPointsCoarse[index].getY()) * sina ) / (cosa * cosa - sina * -sina);
                    y_new = (resultPointsCoarse[index].getX() - cx - cosa * x_new) / sina;
                }
                // Rounds and shifts by the crop origin. Example: 0 degrees, scale 1, point (50,60)
                // and crop origin (300,200) give (350,260).
                ResultPoint new_point = new ResultPoint(Math.round(x_new) + (int) correctTemp[1],
                    Math.round(y_new) + (int) correctTemp[2]);
                points[index] = new_point;
            } else {
                points[index] = null;
            }
        }

        return points;
    }
}
