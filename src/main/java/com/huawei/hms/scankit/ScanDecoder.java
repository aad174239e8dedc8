/*
 * Decodes barcodes from one luminance frame by trying a series of binarizations, downscales and
 * perspective resamplings; each public process method is a separate strategy that returns a Result
 * or null. The constructor wraps the frame as an inverted bitmap and a global bitmap.
 * applyDecodeOptions adds a cached bitmap, which the paths taking non-null options read, so it
 * must run before them, and processWithMap always needs it. Points found on a reduced image are
 * multiplied back by the reduction factor into frame coordinates. When a code is located but not
 * read (three or more points, no text) outside photo mode, an estimated ratio is stored in
 * scaleFactor or alternateScale and scaleCorrected is set, for callers to read through the
 * getters.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.scankit.p.BarcodeFormat;
import com.huawei.hms.scankit.p.BinaryBitmap;
import com.huawei.hms.scankit.p.BitMatrix;
import com.huawei.hms.scankit.p.CroppedLuminanceSource;
import com.huawei.hms.scankit.p.DecodeHintType;
import com.huawei.hms.scankit.p.DecodeOptions;
import com.huawei.hms.scankit.p.GlobalLuminanceSource;
import com.huawei.hms.scankit.p.ImageSource;
import com.huawei.hms.scankit.p.InvertedLuminanceSource;
import com.huawei.hms.scankit.p.MultiReader;
import com.huawei.hms.scankit.p.MultiStageDetector;
import com.huawei.hms.scankit.p.NotFoundException;
import com.huawei.hms.scankit.p.PerspectiveUtil;
import com.huawei.hms.scankit.p.PointScaler;
import com.huawei.hms.scankit.p.Result;
import com.huawei.hms.scankit.p.ResultPoint;
import com.huawei.hms.scankit.p.ScanConfig;
import com.huawei.hms.scankit.util.LoadOpencvJNIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDecoder {

    /**
     * Inverted view of the frame. Its dimensions also decide whether the scaling paths shrink the
     * image, even when they decode a different source.
     */
    private BinaryBitmap binaryBitmap;
    private BinaryBitmap globalBitmap;
    /**
     * Set only by applyDecodeOptions, from PointScaler's static cache. It is null until then and
     * stays unchanged while ScanConfig.enabled is false.
     */
    private BinaryBitmap cachedBitmap;
    /**
     * Holds ScaleEstimator.estimateScale for the last located-but-unread code, and changes from 1
     * only when an estimate differs from 1 by more than 0.001.
     */
    private float scaleFactor = 1.0f;
    /**
     * Set whenever an estimate is recorded and never cleared by this class.
     */
    private boolean scaleCorrected = false;
    /**
     * Counterpart of scaleFactor, filled only by processYuvCorrected from
     * ScaleEstimator.estimateRatio.
     */
    private float alternateScale = 1.0f;
    /**
     * When either side exceeds the other times this ratio, processScaled bases its reduction on
     * the shorter side.
     */
    private float aspectLimit = 1.778f;
    private ImageSource luminanceSource;
    public MultiStageDetector detector;

    ScanDecoder(ImageSource luminanceSource) {
        this.luminanceSource = luminanceSource;
        InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(luminanceSource);
        this.binaryBitmap = new BinaryBitmap(invertedLuminanceSource);

        GlobalLuminanceSource globalLuminanceSource = new GlobalLuminanceSource(this.luminanceSource);
        this.globalBitmap = new BinaryBitmap(globalLuminanceSource);
        detector = new MultiStageDetector();
    }

    /**
     * Builds a fresh global bitmap rather than reusing globalBitmap. The inner catch rethrows to
     * the outer one, which returns whatever result holds: null if decode threw, otherwise the
     * reader's text-less result. The early return after a recorded scale also hands back a result
     * without text.
     */
    public Result processYuvNoInvert(List<BarcodeFormat> supportedFormats) {
        MultiReader multiReader = new MultiReader();
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        Result result = null;
        try {
            if (luminanceSource == null) {
                throw NotFoundException.create();
            }
            GlobalLuminanceSource globalLuminanceSource = new GlobalLuminanceSource(luminanceSource);
            BinaryBitmap binaryBitmap = new BinaryBitmap(globalLuminanceSource);
            try {
                result = multiReader.decode(binaryBitmap, hints);
                if (result == null || result.getText() == null) {
                    if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null
                            && result.getResultPoints().length >= 3) {
                        // With ratio 1 and no offset, scaleResult leaves the points as they are.
                        result = scaleResult(result, 1.0f, 0, 0);
                        float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                                luminanceSource.getHeight(), result.getResultPoints());
                        if (Math.abs(1.0f - ratio) > 0.001) {
                            scaleFactor = ratio;
                            scaleCorrected = true;
                            return result;
                        }
                    }
                    throw NotFoundException.create();
                }
                result = scaleResult(result, 1.0f, 0, 0);
                return result;
            } catch (NotFoundException e) {
                throw NotFoundException.create();
            }
        } catch (NotFoundException e) {
            return result;
        }
    }

    /**
     * Tries up to three decodes on one reduced image: with the native adaptive matrix, then
     * plainly inverted, then as a perspective resample around the located points. A disabled
     * config or lite mode stops after the first attempt. Successful points are multiplied by
     * downscaleFactor back into frame coordinates.
     */
    public Result processScaled(Map<DecodeHintType, Object> hints) throws NotFoundException {
        MultiReader multiReader = new MultiReader();
        ImageSource scaledSource;
        float downscaleFactor;

        // Frames no larger than 800 on either side, or a disabled config, are decoded at full size
        // with factor 1.
        if (!ScanConfig.enabled || (binaryBitmap.getWidth() <= 800 && binaryBitmap.getHeight() <= 800)) {
            scaledSource = luminanceSource;
            downscaleFactor = 1.0f;
        } else {
            float maxDim = binaryBitmap.getWidth() > binaryBitmap.getHeight()
                    ? binaryBitmap.getWidth() : binaryBitmap.getHeight();
            // Example: 1920x1080 gives 1920/800 = 2.4. Since 1920 is not above 1080*1.778 =
            // 1920.24, 2.4 stands. A 2560x1080 frame does exceed the limit and uses 1080/860 =
            // 1.256 instead, leaving the shorter side near 860.
            downscaleFactor = maxDim / 800.0f;

            if (binaryBitmap.getWidth() > binaryBitmap.getHeight() * aspectLimit
                    || binaryBitmap.getHeight() > binaryBitmap.getWidth() * aspectLimit) {
                float minDim = binaryBitmap.getWidth() < binaryBitmap.getHeight()
                        ? binaryBitmap.getWidth() : binaryBitmap.getHeight();
                downscaleFactor = minDim / 860.0f;
            }
            scaledSource = detector.detectScaled(binaryBitmap, downscaleFactor).getSource().getImageSource();
        }

        if (scaledSource == null) {
            throw NotFoundException.create();
        }

        BinaryBitmap scaledBitmap;
        if (ScanConfig.enabled && !ScanConfig.liteMode) {
            // The adaptive matrix replaces the bitmap's own thresholding, so this attempt
            // binarizes differently from the plain inverted retry below.
            BitMatrix blackMatrix = binarize(scaledSource.getData(), scaledSource.getWidth(), scaledSource.getHeight());
            InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(scaledSource);
            scaledBitmap = new BinaryBitmap(invertedSource);
            scaledBitmap.setMatrix(blackMatrix);
        } else {
            InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(scaledSource);
            scaledBitmap = new BinaryBitmap(invertedSource);
        }

        Result result = null;
        Result fallbackResult = null;

        try {
            result = multiReader.decode(scaledBitmap, hints);
            if (result == null || result.getText() == null) {
                if (result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                    // fallbackResult is built from the points as found on the reduced image,
                    // before they are scaled, since decodeWithTransform later samples the reduced
                    // bitmap.
                    fallbackResult = new Result(null, null, result.getResultPoints(), BarcodeFormat.QR_CODE);
                }
                if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null
                        && result.getResultPoints().length >= 3) {
                    result = scaleAllPoints(result, downscaleFactor);
                    float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                            luminanceSource.getHeight(), result.getResultPoints());
                    if (Math.abs(1.0f - ratio) > 0.001) {
                        scaleFactor = ratio;
                        scaleCorrected = true;
                    }
                }
                // Throwing only moves on to the next stage; the recorded scale and fallbackResult
                // survive it.
                throw NotFoundException.create();
            }
            result = scaleResult(result, downscaleFactor, 0, 0);
            return result;
        } catch (NotFoundException e) {
            // continue with transform pipeline
        }

        if (!ScanConfig.enabled || ScanConfig.liteMode) {
            // result may still hold the text-less first attempt, which is returned as is.
            return result;
        }

        try {
            InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(scaledSource);
            // The second stage uses the same reduced source with the bitmap's own thresholding
            // instead of the adaptive matrix.
            scaledBitmap = new BinaryBitmap(invertedSource);
            result = multiReader.decode(scaledBitmap, hints);
            if (result == null || result.getText() == null) {
                if (result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                    fallbackResult = new Result(null, null, result.getResultPoints(), BarcodeFormat.QR_CODE);
                }
                if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null
                        && result.getResultPoints().length >= 3) {
                    result = scaleAllPoints(result, downscaleFactor);
                    float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                            luminanceSource.getHeight(), result.getResultPoints());
                    if (Math.abs(1.0f - ratio) > 0.001) {
                        scaleFactor = ratio;
                        scaleCorrected = true;
                    }
                }
                throw NotFoundException.create();
            }
            result = scaleResult(result, downscaleFactor, 0, 0);
            return result;
        } catch (NotFoundException e) {
            // continue
        }

        // This stage uses the points from whichever attempt last located the code.
        if (fallbackResult != null && fallbackResult.getResultPoints() != null
                && fallbackResult.getResultPoints().length >= 3) {
            // The same array goes to both sampling and point mapping inside decodeWithTransform,
            // so the two use one mapping.
            double[] transform = {0, 0, 0, 0, 0, 1.0};
            result = decodeWithTransform(scaledBitmap, hints, fallbackResult, transform);
            // Brings the resampled points from reduced to frame coordinates; a null result passes
            // through.
            result = scaleAllPoints(result, downscaleFactor);
            if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null
                    && result.getResultPoints().length >= 3 && result.getText() == null) {
                float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                        luminanceSource.getHeight(), result.getResultPoints());
                if (Math.abs(1.0f - ratio) > 0.001) {
                    scaleFactor = ratio;
                    scaleCorrected = true;
                }
            }
        }

        return result;
    }

    /**
     * Makes a single decode that hands the reader the detector and, when options are present, the
     * cached bitmap. Photo mode is passed on as a hint, and a NotFoundException yields null.
     */
    public Result processCached(List<BarcodeFormat> supportedFormats, DecodeOptions options) {
        MultiReader multiReader = new MultiReader();
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        if (ScanConfig.photoMode) {
            hints.put(DecodeHintType.PHOTO_MODE, ScanConfig.photoMode);
        }
        Result result = null;
        try {
            if (options != null) {
                result = multiReader.decode(binaryBitmap, cachedBitmap, hints, detector);
            } else {
                result = multiReader.decode(binaryBitmap, null, hints, detector);
            }
        } catch (NotFoundException e) {
        }
        return result;
    }

    /**
     * Handles three cases, chosen by options and cachedBitmap. Only the options-null path is
     * rescaled at the end; the other branches leave scale at 1, so the final scaleResult changes
     * nothing for them.
     */
    public Result processWithMapAdaptive(List<BarcodeFormat> supportedFormats, DecodeOptions options) {
        MultiReader multiReader = new MultiReader();
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        float scale = 1.0f;
        Result result = null;
        try {
            if (options == null) {
                int minDim = Math.min(binaryBitmap.getWidth(), binaryBitmap.getHeight());
                if (minDim > 1080) {
                    // Reductions under 1.25 are dropped. A shorter side of 1200 gives 1.11 and
                    // stays at full size, while 1440 gives 1.33 and is kept.
                    scale = minDim / 1080.0f;
                    scale = scale < 1.25f ? 1.0f : scale;
                }
                try {
                    result = multiReader.decode(detector.downscale(binaryBitmap, scale), hints);
                } catch (NotFoundException e) {
                    // Retries on the global bitmap at the same scale when the inverted one finds
                    // nothing.
                    result = multiReader.decode(detector.downscaleGlobal(globalBitmap, scale), hints);
                }
            } else if (cachedBitmap == null) {
                result = multiReader.decode(binaryBitmap, hints);
                // If decode throws, this scaling is skipped and the method returns null.
                PointScaler.scale(result.getResultPoints(), 1.0f);
            } else {
                int minDim = Math.min(cachedBitmap.getWidth(), cachedBitmap.getHeight());
                // Uses the same rule with an 800 threshold: a shorter side of 960 gives 1.2,
                // dropped to 1, while 1200 gives 1.5.
                float cachedScale = minDim > 800 ? minDim / 800.0f : 1.0f;
                cachedScale = cachedScale < 1.25f ? 1.0f : cachedScale;
                result = multiReader.decode(detector.detectAlternate(cachedBitmap, cachedScale), hints);
                // points are scaled back in place, so no further scaling below
                PointScaler.scale(result.getResultPoints(), cachedScale);
            }
        } catch (NotFoundException e) {
        }
        result = scaleResult(result, scale, 0, 0);
        return result;
    }

    /**
     * Hands all three bitmaps and the detector to the reader in one call. For a located-but-unread
     * code it stores ScaleEstimator.estimateRatio into alternateScale, not scaleFactor.
     */
    public Result processYuvCorrected(List<BarcodeFormat> supportedFormats, DecodeOptions options) {
        MultiReader multiReader = new MultiReader();
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        Result result = null;
        try {
            if (options != null) {
                result = multiReader.decode(binaryBitmap, globalBitmap, cachedBitmap, hints, detector);
            } else {
                result = multiReader.decode(binaryBitmap, globalBitmap, null, hints, detector);
            }
            if (!ScanConfig.photoMode && result != null && result.getText() == null && result.getResultPoints() != null
                    && result.getResultPoints().length >= 3) {
                float ratio = ScaleEstimator.estimateRatio(luminanceSource.getWidth(),
                        luminanceSource.getHeight(), result.getResultPoints());
                if (Math.abs(1.0f - ratio) > 0.001) {
                    alternateScale = ratio;
                    scaleCorrected = true;
                }
            }
        } catch (NotFoundException e) {
        }
        return result;
    }

    public float getAlternateScale() {
        return alternateScale;
    }

    public boolean isScaleCorrected() {
        return scaleCorrected;
    }

    /**
     * Chooses processWithMap when options exist, so applyDecodeOptions must already have set
     * cachedBitmap; otherwise it uses processScaled. Any NotFoundException from either becomes
     * null.
     */
    public Result processAll(List<BarcodeFormat> supportedFormats, DecodeOptions options) {
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        Result result = null;
        try {
            if (options != null) {
                result = processWithMap(hints);
            } else {
                result = processScaled(hints);
            }
        } catch (NotFoundException e) {
        }
        return result;

    }

    /**
     * Decodes the cached bitmap's source, enhanced so its longer side comes to about 500. On
     * failure it retries with the adaptive matrix and, if the first decode gave nothing, with the
     * binarizer's own matrix. It sets the static ScanConfig.trackingActive on every call past the
     * null check. A NotFoundException from a retry inside the catch propagates to the caller.
     */
    public Result processWithMap(Map<DecodeHintType, Object> hints) throws NotFoundException {
        MultiReader multiReader = new MultiReader();
        // cachedBitmap must be non-null here, as it is dereferenced without a check.
        ImageSource source = cachedBitmap.getSource().getImageSource();
        if (source == null) {
            throw NotFoundException.create();
        }
        ScanConfig.trackingActive = true;
        int size;
        float scaleRatio = 1;
        BinaryBitmap binaryBitmap;
        if (source.getWidth() > source.getHeight()) {
            size = source.getWidth();
        } else {
            size = source.getHeight();
        }
        if (ScanConfig.enabled && size > 500) {
            // Example: a 1000x600 source gives size 1000 and scaleRatio 2.0, so points found on
            // the enhanced image are doubled.
            scaleRatio = size / 500.0f;
            scaleRatio = scaleRatio < 1 ? 1 : scaleRatio;
            InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(source);
            BinaryBitmap inputImage = new BinaryBitmap(invertedLuminanceSource);
            binaryBitmap = detector.enhance(inputImage, scaleRatio);

        } else {
            GlobalLuminanceSource globalLuminanceSource = new GlobalLuminanceSource(source);
            binaryBitmap = new BinaryBitmap(globalLuminanceSource);
        }
        Result result = null;
        try {
            result = multiReader.decode(binaryBitmap, hints);
            if (result == null || result.getText() == null) {
                if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null
                        && result.getResultPoints().length >= 3) {
                    PointScaler.scale(result.getResultPoints(), scaleRatio);
                    float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                            luminanceSource.getHeight(), result.getResultPoints());
                    if (Math.abs(1.0f - ratio) > 0.001) {
                        scaleFactor = ratio;
                        scaleCorrected = true;
                    }
                }
                throw NotFoundException.create();
            } else {
                PointScaler.scale(result.getResultPoints(), scaleRatio);
            }
        } catch (NotFoundException e) {
            // The adaptive retry runs only when the first decode located the code, and it reuses
            // the same enhanced pixels.
            if (ScanConfig.enabled && !ScanConfig.liteMode && result != null && result.getResultPoints() != null
                    && result.getResultPoints().length >= 3) {
                byte[] imgData = binaryBitmap.getPixels();
                int width = binaryBitmap.getWidth();
                int height = binaryBitmap.getHeight();
                BitMatrix bitMatrix = binarize(imgData, width, height);
                binaryBitmap.setMatrix(bitMatrix);
                result = multiReader.decode(binaryBitmap, hints);
            }
            // The retry's points are scaled here whether or not it carries text.
            if (ScanConfig.enabled && !ScanConfig.liteMode && !ScanConfig.photoMode && result != null && result.getResultPoints() != null
                    && result.getResultPoints().length >= 3) {
                PointScaler.scale(result.getResultPoints(), scaleRatio);
                float ratio = ScaleEstimator.estimateScale(luminanceSource.getWidth(),
                        luminanceSource.getHeight(), result.getResultPoints());
                if (Math.abs(1.0f - ratio) > 0.001) {
                    scaleFactor = ratio;
                    scaleCorrected = true;
                }
            }
            // result is null only when the first decode produced nothing; this last try runs only
            // with ScanConfig.retryEnabled.
            if (result == null && !ScanConfig.photoMode && ScanConfig.retryEnabled) {
                BitMatrix bitMatrix = binaryBitmap.getBinarizer().getBlackMatrix();
                binaryBitmap.setMatrix(bitMatrix);
                result = multiReader.decode(binaryBitmap, hints);
            }
        }
        return result;
    }

    /**
     * Works like the first stage of processScaled but with a 500 threshold, detectLocal and no
     * scale estimate. A located but unread code is returned as found, with unscaled points.
     */
    public Result processTest(List<BarcodeFormat> supportedFormats) {
        MultiReader multiReader = new MultiReader();
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        Result result = null;
        try {
            ImageSource scaledSource;
            float scale;
            if (!ScanConfig.enabled || (binaryBitmap.getWidth() <= 500
                    && binaryBitmap.getHeight() <= 500)) {
                scaledSource = luminanceSource;
                scale = 1.0f;
            } else {
                float maxDim = binaryBitmap.getWidth() > binaryBitmap.getHeight()
                        ? binaryBitmap.getWidth() : binaryBitmap.getHeight();
                // Example: 1000x800 gives scale 2.0.
                scale = maxDim / 500.0f;
                scaledSource = detector.detectLocal(binaryBitmap, scale).getSource()
                        .getImageSource();
            }
            if (scaledSource == null) {
                throw NotFoundException.create();
            }
            InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(scaledSource);
            BinaryBitmap inputBinBitmap = new BinaryBitmap(invertedLuminanceSource);
            result = multiReader.decode(inputBinBitmap, hints);
            if (result == null || result.getText() == null) {
                throw NotFoundException.create();
            }
            result = scaleResult(result, scale, 0, 0);
            return result;
        } catch (NotFoundException e) {
        }
        return result;
    }

    /**
     * Returns an empty list when the config is disabled or the search throws.
     */
    public List<DecodeOptions> getDecodeOptions(int mode, boolean flag) {
        List<DecodeOptions> list = new ArrayList<>();
        try {
            if (ScanConfig.enabled) {
                list = PointScaler.findOptions(ScanConfig.liteMode, binaryBitmap, mode, flag);
            }
        } catch (NotFoundException e) {
        }
        return list;
    }

    /**
     * Must run before the paths that read cachedBitmap. After applying options to binaryBitmap, it
     * reads back PointScaler's static cached bitmap, so the field reflects the last applyOptions
     * call on that shared cache.
     */
    public void applyDecodeOptions(DecodeOptions options) {
        try {
            if (ScanConfig.enabled) {
                PointScaler.applyOptions(ScanConfig.liteMode, binaryBitmap, options);
                cachedBitmap = PointScaler.getCachedBitmap();
            }
        } catch (NotFoundException e) {
        }
    }

    /**
     * Decodes the cached crop when options are given, otherwise the whole frame, after a native
     * resize. It makes up to five attempts: adaptive matrix, plain inverted, perspective resample,
     * global thresholding, and perspective resample on the global bitmap. Each successful path
     * multiplies the points by the resize ratio before returning.
     */
    public Result processWithCutImage(List<BarcodeFormat> supportedFormats, DecodeOptions options) {
        HashMap<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats);
        Result result = null;
        try {
            ImageSource source = null;
            int width = 0;
            int height = 0;
            if (options != null) {
                width = cachedBitmap.getWidth();
                height = cachedBitmap.getHeight();
                source = cachedBitmap.getSource().getImageSource();
            } else {
                width = luminanceSource.getWidth();
                height = luminanceSource.getHeight();
                source = luminanceSource;
            }
            float ratio = 1.0f;
            // The ratio comes from the full frame's size even when the source is the smaller crop.
            // Example: a 1920x1080 frame gives 2.4, so a 960x540 crop is resized to 400x225.
            if (ScanConfig.enabled && (binaryBitmap.getWidth() > 800 || binaryBitmap.getHeight() > 800)) {
                float maxDim = binaryBitmap.getWidth() > binaryBitmap.getHeight()
                        ? binaryBitmap.getWidth() : binaryBitmap.getHeight();
                ratio = maxDim / 800.0f;
                int destWidth = (int) (source.getWidth() / ratio);
                int destHeight = (int) (source.getHeight() / ratio);
                // The native resize takes height before width, using the chosen source's own size.
                byte[] resizes = ScanConfig.liteMode
                        ? LoadOpencvJNIUtil.imageResizeLiteSo(source.getData(), height, width,
                        destHeight, destWidth)
                        : LoadOpencvJNIUtil.opencvImageResize(source.getData(), height, width,
                        destHeight, destWidth);
                if (resizes != null) {
                    source = new CroppedLuminanceSource(resizes, destWidth, destHeight, 0, 0,
                            destWidth, destHeight, false);
                } else {
                    source = null;// resize failed, discard current frame
                }
            }
            // A failed resize drops the frame, and the method returns null.
            if (source == null) {
                throw NotFoundException.create();
            }
            BinaryBitmap binaryBitmap;
            if (ScanConfig.enabled && !ScanConfig.liteMode) {
                byte[] imgData = source.getData();
                int w = source.getWidth();
                int h = source.getHeight();
                BitMatrix bitMatrix = binarize(imgData, w, h);
                InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(source);
                binaryBitmap = new BinaryBitmap(invertedLuminanceSource);
                binaryBitmap.setMatrix(bitMatrix);
            } else {
                InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(source);
                binaryBitmap = new BinaryBitmap(invertedLuminanceSource);
            }

            MultiReader multiReader = new MultiReader();
            try {
                result = multiReader.decode(binaryBitmap, hints);
                if (result == null || result.getText() == null) {
                    throw NotFoundException.create();
                } else {
                    PointScaler.scale(result.getResultPoints(), ratio);
                    return result;
                }
            } catch (NotFoundException e) {
            }
            if (ScanConfig.enabled && !ScanConfig.liteMode) {
                try {
                    InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(source);
                    binaryBitmap = new BinaryBitmap(invertedLuminanceSource);
                    result = multiReader.decode(binaryBitmap, hints);
                    if (result == null || result.getText() == null) {
                        throw NotFoundException.create();
                    } else {
                        PointScaler.scale(result.getResultPoints(), ratio);
                        return result;
                    }
                } catch (NotFoundException e) {
                }
                // Resampling needs at least three located points, which are still in resized-image
                // coordinates.
                if (result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                    double[] transform = {0, 0, 0, 0, 0, 1.0};
                    try {
                        result = decodeWithTransform(binaryBitmap, hints, result, transform);
                        if (result == null || result.getText() == null) {
                            throw NotFoundException.create();
                        }
                        PointScaler.scale(result.getResultPoints(), ratio);
                        return result;
                    } catch (NotFoundException e) {
                    }
                }
            }
            GlobalLuminanceSource globalLuminanceSource = new GlobalLuminanceSource(source);
            binaryBitmap = new BinaryBitmap(globalLuminanceSource);
            try {
                result = multiReader.decode(binaryBitmap, hints);
                if (result == null || result.getText() == null) {
                    throw NotFoundException.create();
                } else {
                    PointScaler.scale(result.getResultPoints(), ratio);
                    return result;
                }
            } catch (NotFoundException e) {
                // This last resample is outside any inner try, so if it throws, the outer handler
                // returns the text-less result of the global attempt.
                if (ScanConfig.enabled && !ScanConfig.liteMode && result != null && result.getResultPoints() != null &&
                        result.getResultPoints().length >= 3) {
                    double[] transform = {0, 0, 0, 0, 0, 1.0};
                    result = decodeWithTransform(binaryBitmap, hints, result, transform);
                    PointScaler.scale(result.getResultPoints(), ratio);
                }
            }
        } catch (NotFoundException e) {
        }

        return result;
    }


    /**
     * Resamples process around the given points; sampleImage writes the output width and height
     * into wh. It then tries the sample inverted, with global thresholding, and with the adaptive
     * matrix. On success, transformPoints maps the points back into process coordinates with the
     * same transform array. A null bitmap returns null.
     */
    private Result decodeWithTransform(BinaryBitmap process, Map<DecodeHintType, Object> hints, Result points,
                                       double[] transform) throws NotFoundException {
        if (process == null) {
            return null;
        }
        Result result = points;
        MultiReader multiReader = new MultiReader();
        int[] wh = {0, 0};
        byte[] imgData = PerspectiveUtil.sampleImage(process, hints, points, wh, transform);
        int width = wh[0];
        int height = wh[1];
        // w and h equal width and height, so the crop covers the whole sampled image.
        int w = width;
        int h = height;
        CroppedLuminanceSource source = new CroppedLuminanceSource(imgData, width, height,
                0, 0, w, h, false);
        InvertedLuminanceSource invertedLuminanceSource = new InvertedLuminanceSource(source);
        BinaryBitmap binaryBitmap = new BinaryBitmap(invertedLuminanceSource);
        try {
            result = multiReader.decode(binaryBitmap, hints);
            if (result == null || result.getText() == null) {
                throw NotFoundException.create();
            }
            ResultPoint[] resultPoints = PerspectiveUtil.transformPoints(result.getResultPoints(),
                    process.getWidth(), process.getHeight(), transform);
            result.clearResultPoints();
            result.replacePoints(resultPoints);
            return result;
        } catch (NotFoundException e) {
        }
        GlobalLuminanceSource globalLuminanceSource = new GlobalLuminanceSource(source);
        BinaryBitmap global = new BinaryBitmap(globalLuminanceSource);
        try {
            result = multiReader.decode(global, hints);
            if (result == null || result.getText() == null) {
                throw NotFoundException.create();
            }
            ResultPoint[] resultPoints = PerspectiveUtil.transformPoints(result.getResultPoints(),
                    process.getWidth(), process.getHeight(), transform);
            result.clearResultPoints();
            result.replacePoints(resultPoints);
            return result;
        } catch (NotFoundException e) {
        }
        byte[] pixels = source.getData();
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // The third attempt keeps the global bitmap's source but swaps in the native adaptive
        // matrix.
        BitMatrix bitMatrix = binarize(pixels, srcWidth, srcHeight);
        global.setMatrix(bitMatrix);
        try {
            result = multiReader.decode(global, hints);
            if (result == null || result.getText() == null) {
                throw NotFoundException.create();
            }
            ResultPoint[] resultPoints = PerspectiveUtil.transformPoints(result.getResultPoints(),
                    process.getWidth(), process.getHeight(), transform);
            result.clearResultPoints();
            result.replacePoints(resultPoints);
            return result;
        } catch (NotFoundException e) {
            // On final failure this returns the last value held by result: a text-less decode with
            // its points mapped back, or the input points if every decode threw.
            if (result != points && result != null && result.getResultPoints() != null) {
                ResultPoint[] resultPoints = PerspectiveUtil.transformPoints(result.getResultPoints(),
                        process.getWidth(), process.getHeight(), transform);
                result.clearResultPoints();
                result.replacePoints(resultPoints);
            }
            return result;
        }
    }

    /**
     * Rescales only results with exactly four points, and only when the ratio or offset differs
     * from identity; all others, including three-point results, come back unchanged. Example:
     * (100, 50) with ratio 2.4 and no offset becomes (240, 120).
     */
    private Result scaleResult(Result result, float ratio, int trackW, int trackH) {
        if (result != null && result.getResultPoints().length == 4 && (ratio != 1 || trackW != 0 || trackH != 0)) {
            ResultPoint[] resultPoints = new ResultPoint[4];
            for (int i = 0; i < 4; i++) {
                resultPoints[i] = new ResultPoint(result.getResultPoints()[i].getX() * ratio + trackW,
                        result.getResultPoints()[i].getY() * ratio + trackH);
            }
            result.clearResultPoints();
            result.setResultPoints(resultPoints);
        }
        return result;
    }

    /**
     * Scales every point whatever their count, which covers located-but-unread results with three
     * points. A null result or null points pass through.
     */
    private Result scaleAllPoints(Result result, float ratio) {
        if (result == null || result.getResultPoints() == null) {
            return result;
        }
        ResultPoint[] points = result.getResultPoints();
        ResultPoint[] scaled = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = new ResultPoint(points[i].getX() * ratio, points[i].getY() * ratio);
        }
        result.clearResultPoints();
        result.setResultPoints(scaled);
        return result;
    }

    /**
     * The native call takes height before width and returns one byte per pixel in row order. A
     * pixel is set in the matrix only where that byte is 0.
     */
    public static BitMatrix binarize(byte[] pixels, int width, int height) {
        byte[] imgData = LoadOpencvJNIUtil.adaptivebinary(pixels, height, width);
        BitMatrix bitMatrix = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            int rowOffset = y * width;
            for (int x = 0; x < width; x++) {
                byte luminance = imgData[rowOffset + x];
                if (luminance == 0) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;

    }

    /**
     * Averages the central half-width by half-height region of the cached bitmap's pixels, and
     * returns 1 when no cached pixels exist.
     */
    public float measureBrightness() throws NotFoundException {
        ImageSource imageSource;
        byte[] pixels = null;
        if (cachedBitmap == null || cachedBitmap.getSource() == null
                || cachedBitmap.getSource().getImageSource() == null) {// cached bitmap may be null.
            imageSource = null;
        } else {
            imageSource = cachedBitmap.getSource().getImageSource();
        }
        if (imageSource != null) {
            pixels = imageSource.getData();
        }
        if (pixels == null) {
            return 1; // default to normal level.
        } else {
            long sum = 0;
            int width = cachedBitmap.getWidth();
            int height = cachedBitmap.getHeight();
            // Rows run from height/4 up to, not including, height*3/4, and columns likewise.
            for (int y = height / 4; y < height * 3 / 4; y++) {
                int offset = y * width;
                for (int x = width / 4; x < width * 3 / 4; x++) {
                    int pixel = pixels[offset + x] & 0xff;
                    sum += pixel;
                }
            }
            long pixelNum = pixels.length;
            // When pixels.length equals width times height, the centre holds a quarter of them, so
            // dividing by the full length and multiplying by 4 gives the central mean. The long
            // division truncates before the multiply. Example: 100x100 all 128 gives a centre sum
            // of 2500*128 = 320000, then 320000/10000 = 32, then 32*4 = 128.
            float ratio = sum / pixelNum * 4;
            return ratio;
        }
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
