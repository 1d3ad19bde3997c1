/*
 * Camera2Engine drives a Camera2 camera and turns its YUV_420_888 frames into one packed byte
 * array that is passed to deliverFrame with a rotation. startCamera closes any open camera and
 * then calls openCamera, which picks a camera and builds the ImageReader in selectCamera, sizes
 * the frame buffer and asks the CameraManager to open the device. stateCallback then builds a
 * repeating preview request whose only target is the reader's surface. A one-permit semaphore is
 * held from the open request until onOpened or a failure, so closeCamera cannot tear down a
 * half-open camera. Frame arrival also starts a once-per-second task that counts frames and
 * reports them in batches of ten.
 */
package com.rendavel.rtc.camerakit.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.rendavel.rtc.constants.RotationDevice;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

class Camera2Engine extends CameraBaseEngine {

    /**
     * Built on the looper of the thread that calls openCamera; it runs the image listener and
     * VideoFrameCheckTask, and closeCamera clears it to stop both.
     */
    private Handler handler;
    /**
     * Id of the camera that matches the configured facing; selectCamera resets it to null before
     * searching.
     */
    private String cameraId;
    private CaptureRequest.Builder requestBuilder;
    private CaptureRequest captureRequest;
    private CameraDevice cameraDevice;
    private CameraCharacteristics cameraCharacteristics;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    /**
     * One buffer reused for every frame: each new image overwrites it before it is passed to
     * deliverFrame.
     */
    private byte[] frameBuffer;

    /**
     * 摄像头状态
     * 0:待机状态
     * 1:锁定对焦状态
     * 2:锁定测光状态
     * 3:成像状态
     */
    private int captureState = 0;

    /**** 打开/关闭摄像头同时只能运行一个 ****/
    private Semaphore cameraLock = new Semaphore(1);

    /**
     * Sensor orientation of the chosen camera plus the device-specific camera offset from
     * RotationDevice.
     */
    private int sensorOrientation;

    /**
     * Reset in openCamera so that each open logs the orientation once and starts one
     * VideoFrameCheckTask.
     */
    private boolean firstFrameReceived = false;
    /**
     * Per-second frame counts gathered by VideoFrameCheckTask until ten are ready to report.
     */
    private JSONArray frameRecords = new JSONArray();
    /**
     * Incremented per frame by the image listener and read-and-reset each second through
     * updateFrameCount.
     */
    private volatile int frameCount = 0;

    /**
     * ImageReader的listener，每当接收到数据，都会触发此listener
     */
    private final ImageReader.OnImageAvailableListener imageListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = null;
                    try {
                        // acquireLatestImage discards older queued images, so a slow consumer
                        // skips frames instead of falling behind.
                        image = reader.acquireLatestImage();

                        if (image == null) {
                            return;
                        }

                        if (image.getFormat() == ImageFormat.YUV_420_888
                                && image.getPlanes().length == 3) {

                            // Check image validity
                            if (reader.getWidth() != image.getWidth() || reader.getHeight()
                                    != image.getHeight()) {
                                // The exception is caught by the Throwable handler below, so a
                                // mismatched frame is logged and dropped, and the image is still
                                // closed.
                                throw new IllegalStateException(
                                        "ImageReader size "
                                                + reader.getWidth()
                                                + "x"
                                                + reader.getHeight()
                                                + " did not match Image size: "
                                                + image.getWidth()
                                                + "x"
                                                + image.getHeight());
                            }

                            // Copy the YUV planes into the frame buffer
                            copyImageToBuffer(image, frameBuffer);

                            int orientation = getFrameRotation(sensorOrientation);
                            if (!firstFrameReceived) {
                                firstFrameReceived = true;
                                // Traced example: orientation 270, sensor 270 and screen rotation
                                // 0 give (270 + 360 - 270 - 0) % 360 = 0; the added 360 keeps the
                                // sum from going negative.
                                CameraLog.info("视频方向 - 屏幕方向 = " +
                                        (orientation + 360 - sensorOrientation -
                                                RotationDevice.INSTANCE.getScreenRotation()) % 360);
                                // Posted only on the first frame; the task then reposts itself
                                // every second.
                                handler.post(new VideoFrameCheckTask());
                            }

                            updateFrameCount(true);

                            deliverFrame(frameBuffer, orientation);

                        } else {
                            CameraLog.warn("Unexpected image format: "
                                    + image.getFormat() + "or #planes:"
                                    + image.getPlanes().length);
                        }
                    } catch (Throwable e) {
                        CameraLog.error("fetch image error", e);
                    } finally {
                        if (image != null) {
                            // Closing returns the image to the reader, which holds at most two;
                            // without this, acquireLatestImage would soon get no more images.
                            image.close();
                        }
                    }
                }
            };

    Camera2Engine(Context context) {
        super(context);
    }

    /**
     * 初始化buff，方便存储数据
     */
    private void allocateFrameBuffer() {
        // YUV_420_888 is 12 bits per pixel, so a 640x480 frame needs 640*480*12/8 = 460800 bytes,
        // which is 307200 for Y and 76800 each for U and V.
        frameBuffer = new byte[
                getFrameWidth() * getFrameHeight() *
                        ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) /
                        8];
    }

    @SuppressLint("WrongConstant")
    private void createCameraPreviewSession() {
        try {
            // The preview template is set to auto-exposure on, auto control mode, continuous-video
            // autofocus and an unlocked exposure.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest
                    .CONTROL_AE_MODE_ON);
            requestBuilder.set(CaptureRequest.CONTROL_MODE,CaptureRequest
                    .CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest
                    .CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
            // Only for this one application package is the frame rate range set, chosen by
            // CameraUtils from the device's supported ranges with 15 as the target.
            if (context.getPackageName().equals("com.duwo.mathematics")) {
                Range<Integer> fpsRange =
                        CameraUtils.chooseFpsRange(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES), 15);
                CameraLog.info("fpsRange: " + fpsRange.getLower() + " " + fpsRange.getUpper());
                requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        fpsRange);
            }

            // The ImageReader surface is both the request target and the session's only output, so
            // every frame goes to imageListener.
            requestBuilder.addTarget(imageReader.getSurface());
            final List<Surface> outputSurfaces = Arrays.asList(imageReader.getSurface());

            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession
                    .StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // Start the repeating capture request
                        captureSession = session;
                        // The request is built only after the session is configured and is then
                        // repeated, giving a continuous stream whose results go to
                        // captureCallback.
                        captureRequest = requestBuilder.build();
                        captureSession.setRepeatingRequest(captureRequest,
                                captureCallback, null);
                    } catch (IllegalStateException | CameraAccessException e) {
                        notifyError(new RuntimeException("camera error, onConfigured: " + e));
                    }
                }

                @Override
                public void onConfigureFailed(
                        CameraCaptureSession session) {
                    notifyError(new RuntimeException("camera error, onConfigureFailed: " + session));
                }
            }, null);

        } catch (Throwable e) {
            notifyError(new RuntimeException("camera error, createCameraPreviewSession: " + e));
        }
    }

    /**
     * 创建图像读取器
     */
    private ImageReader createImageReader() {
        // Other packages read at the configured frame size; the one package handled below takes a
        // supported output size chosen near 320x240.
        if (!context.getPackageName().equals("com.duwo.mathematics")) {
            return ImageReader
                    .newInstance(getFrameWidth(),
                            getFrameHeight(),
                            ImageFormat.YUV_420_888, 2);
        }

        final Size[] imageReaderSizes =
                cameraCharacteristics.get(CameraCharacteristics
                        .SCALER_STREAM_CONFIGURATION_MAP)
                        .getOutputSizes(ImageReader.class);

        Size res =
                CameraUtils.chooseOutputSize(imageReaderSizes, new Size(320, 240));

        CameraLog.info("createImageReader: " + res.getWidth() + " " + res.getHeight());

        // The chosen size is written back into the shared config so the frame size used afterwards
        // matches what the reader produces.
        CameraSettings.getConfig().setWidth(res.getWidth());
        CameraSettings.getConfig().setHeight(res.getHeight());

        return ImageReader.newInstance(res.getWidth(),
                res.getHeight(),
                ImageFormat.YUV_420_888, 2);
    }

    /**
     * 打开摄像头
     */
    @SuppressLint("MissingPermission")
    private void openCamera(CameraEngine.Result result) {
        try {
            CameraManager cameraManager =
                    (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                notifyResult(result, false);
                return;
            }
            // Looper.myLooper binds the handler to the calling thread, so openCamera must run on a
            // thread that has a looper.
            handler = new Handler(Looper.myLooper());
            firstFrameReceived = false;

            selectCamera(cameraManager);
            // The frame size is final only after createImageReader may have rewritten the config.
            allocateFrameBuffer();

            // The permit is released in stateCallback once the device opens or fails, or just
            // below if the open call throws; a 2.5 second wait that times out fails this open.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException(
                        "Time out waiting to lock camera opening.");
            }

            try {
                cameraManager.openCamera(cameraId, stateCallback, null);
            } catch (Throwable e) {
                cameraLock.release();
                throw e;
            }
            // Success is reported once the open request is accepted, before onOpened, so a later
            // failure arrives through notifyError instead.
            notifyResult(result, true);

        } catch (Throwable e) {
            CameraLog.error("open camera failure", e);
            notifyResult(result, false);
        }
    }

    /**
     * 复制来自图像的数据到指定缓存
     */
    private void copyImageToBuffer(Image image, byte[] frameBuffer) {
        // Planes are written one after another as Y, then U, then V, giving a planar layout where
        // each chroma plane is half width and half height.
        int offset = 0;

        int width = image.getWidth();
        int height = image.getHeight();

        Image.Plane[] planes = image.getPlanes();
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();

            int w = (i == 0) ? width : width / 2;
            int h = (i == 0) ? height : height / 2;

            // Just copy the plane if there is no padding. This is
            // faster.
            if (pixelStride == 1 && rowStride == w) {
                int length = w * h;
                buffer.get(frameBuffer, offset, length);
                offset += length;
            } else {
                // For padded or interleaved planes each row is read whole, then every
                // pixelStride-th byte is kept, so with pixelStride 2 the bytes at 0, 2, 4 are
                // taken.
                byte[] rowData = new byte[rowStride];
                // Copy pixels one by one respecting pixelStride and
                // rowStride.
                for (int row = 0; row < h - 1; row++) {
                    buffer.get(rowData, 0, rowStride);
                    for (int col = 0; col < w; col++) {
                        frameBuffer[offset++] =
                                rowData[col * pixelStride];
                    }
                }
                // Last row is special in some devices and
                // may not contain the full rowStride.
                buffer.get(rowData, 0, Math.min(rowStride,
                        buffer.remaining()));
                for (int col = 0; col < w; col++) {
                    frameBuffer[offset++] = rowData[col * pixelStride];
                }
            }
        }
    }

    /**
     * 设置前摄像头还是后摄像头
     */
    private void selectCamera(CameraManager cameraManager)
            throws CameraAccessException {
        String[] cameraList = cameraManager.getCameraIdList();

        this.cameraId = null;
        for (String id : cameraList) {
            // Characteristics and sensorOrientation are overwritten for each camera checked; the
            // loop breaks on a match, so they describe the chosen camera.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
            sensorOrientation = cameraCharacteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION) + RotationDevice.INSTANCE.getCameraOffset();
            CameraLog.info("视频方向 - 相机方向 = " + sensorOrientation);
            Integer facing = cameraCharacteristics.get(
                    CameraCharacteristics.LENS_FACING);
            if (isFrontCamera() && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                this.cameraId = id;
                break;
            }
            if (isBackCamera() && CameraCharacteristics.LENS_FACING_BACK == facing) {
                this.cameraId = id;
                break;
            }
        }

        // No camera with the requested facing was found; openCamera catches this and reports
        // failure.
        if (TextUtils.isEmpty(cameraId)) {
            throw new RuntimeException("fail to open camera: " + CameraSettings.getFacing().name());
        }

        // The reader is built here, after the camera's characteristics are known, because
        // createImageReader reads them to pick a size.
        imageReader = createImageReader();
        imageReader.setOnImageAvailableListener(
                imageListener,
                handler);
    }

    /**
     * 每秒记录收到的帧数，满十次后上报
     */
    private class VideoFrameCheckTask implements Runnable {
        /**
         * Reposts itself every second, and removeCallbacks first drops any pending copy, so only
         * one run is queued at a time.
         */
        @Override
        public synchronized void run() {
            try {
                if (handler == null) {
                    return;
                }
                handler.removeCallbacks(this);
                // The count for the past second is read and reset to zero in one synchronized
                // call.
                frameRecords.put(updateFrameCount(false));
                if (frameRecords.length() >= 10) {
                    int sum = 0;
                    for (int index = 0; index < frameRecords.length(); ++index) {
                        sum += frameRecords.getInt(index);
                    }

                    Param p = new Param();
                    p.put("videoframes", frameRecords);
                    // Ten records sum to the frames over ten seconds; at 15 fps that is 150,
                    // giving an average of 15.
                    p.put("avarage", sum / 10);
                    TKLog.report(8041, p);

                    frameRecords = new JSONArray();
                }
                handler.postDelayed(this, 1000);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized because the listener increments and the check task reads and resets from
     * separate runs; with add true it returns the new count, with false the count before reset.
     */
    private synchronized int updateFrameCount(boolean add) {
        if (add) {
            ++frameCount;
            return frameCount;
        }
        int result = frameCount;
        frameCount = 0;
        return result;
    }

    @Override
    void startCamera(CameraEngine.Result result) {
        // Closing first drops any session, device, reader and handler from an earlier start before
        // the new open.
        closeCamera(null);
        openCamera(result);
    }

    @Override
    void stopCamera(CameraEngine.Result result) {
        closeCamera(result);
    }

    public void closeCamera(CameraEngine.Result result) {
        try {
            // The permit waits until a pending open has reached onOpened or failed, so teardown
            // does not overlap opening.
            cameraLock.acquire();
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }

            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }

            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }

            if (null != handler) {
                // Removing all callbacks cancels the repeating VideoFrameCheckTask; it also sees
                // the null handler and stops.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            notifyResult(result, true);
        } catch (Throwable e) {
            notifyResult(result, false);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * 摄像机的状态为由其相应的回调
     * {@link CameraDevice.StateCallback}
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cd) {
            // The device is stored before the session is built because createCameraPreviewSession
            // reads cameraDevice.
            cameraDevice = cd;
            createCameraPreviewSession();
            // The permit from openCamera is released only after the session request is issued.
            cameraLock.release();
        }

        @Override
        public void onDisconnected(CameraDevice cd) {
            // A device that was never stored by onOpened means the open failed while openCamera
            // still held the permit, so it is released here.
            if (cameraDevice != cd) {
                cameraLock.release();
            }
            cd.close();
            cameraDevice = null;
            notifyError(new RuntimeException("camera error, onDisconnected: disconnected"));
        }

        @Override
        public void onError(CameraDevice cd, int error) {
            // Same permit rule as onDisconnected: only a failure before onOpened still holds the
            // permit.
            if (cameraDevice != cd) {
                cameraLock.release();
            }
            cd.close();
            cameraDevice = null;
            notifyError(new RuntimeException("camera error, onError: " + error));
        }

    };

    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback(){
        private void processResult(CaptureResult result) {
            // captureState 1 logs exposure once autofocus is locked, 2 moves to 3 when exposure
            // needs precapture or reports no state, and 3 logs any exposure state other than
            // precapture.
            switch (captureState) {
                case 1: {
                    // 已锁定AF
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        break;
                    }
                    if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                           CameraLog.debug("aeState: " + aeState);
                        }
                    }
                    break;
                }
                case 2: {
                    //预闪阶段
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null
                            || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                            || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                    }
                    break;
                }
                case 3: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null) {
                        break;
                    }
                    if (aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        CameraLog.debug("aeState: " + aeState);
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session,
                                        CaptureRequest request,
                                        CaptureResult partialResult) {
            // Partial and complete results go through the same state handling, so one capture can
            // be processed more than once.
            processResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session,
                                       CaptureRequest request,
                                       TotalCaptureResult result) {
            processResult(result);
        }
    };
}
