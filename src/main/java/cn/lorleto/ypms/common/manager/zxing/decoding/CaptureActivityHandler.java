package cn.lorleto.ypms.common.manager.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import cn.lorleto.ypms.common.manager.zxing.camera.CameraManager;
import cn.lorleto.ypms.common.manager.zxing.view.ViewfinderView;
import cn.lorleto.ypms.main.ScanQrCodeActivity;

/**
 * Drives live scanning for ScanQrCodeActivity on the main thread. Created once the camera is
 * open: it starts the preview and asks for a frame, which a decode thread reads with ZXing.
 * A frame without a code asks for the next one; a decoded code goes to
 * {@link ScanQrCodeActivity#handleDecode} and scanning waits until
 * {@link #postMessageForResumePreviewAndDecode()}. A {@link #DECODE_FAILED} message carrying a
 * reason (the activity's failed photo decode) stops the preview instead.
 */
public final class CaptureActivityHandler extends Handler {

    /** To the decode thread: obj = NV21 frame, arg1 = width, arg2 = height. */
    public static final int DECODE = 1;
    /** To the decode thread: stop its looper. */
    public static final int QUIT = 2;
    public static final int RESTART_PREVIEW = 3;
    /** obj = the Result, data bundle {@link #BARCODE_BITMAP} = a greyscale thumbnail. */
    public static final int DECODE_SUCCEEDED = 5;
    /** obj = null from the decode thread (try the next frame), or a reason (stop scanning). */
    public static final int DECODE_FAILED = 7;

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ScanQrCodeActivity activity;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    public CaptureActivityHandler(ScanQrCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Without formats from the caller, QR codes are what this screen scans.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? Collections.singletonList(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), hints);

        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                if (state != State.PREVIEW) {
                    break;
                }
                state = State.SUCCESS;
                ViewfinderView viewfinderView = activity.getViewfinderView();
                if (viewfinderView != null) {
                    viewfinderView.drawViewfinder(false);
                }
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                if (message.obj != null) {
                    // A failure with a reason ends this scan; tapping the viewfinder starts anew.
                    state = State.DONE;
                    decodeThread.quit();
                    activity.onPauseDecode();
                } else if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans again after a decoded code was not used.
     */
    public void postMessageForResumePreviewAndDecode() {
        obtainMessage(RESTART_PREVIEW).sendToTarget();
    }

    /**
     * Stops the preview and the decode thread, waiting briefly for the thread to end.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Decodes preview frames on the decode thread and reports back to the outer handler.
     */
    private final class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Map<DecodeHintType, Object> hints) {
            super(looper);
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == QUIT) {
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            PlanarYUVLuminanceSource source = null;
            if (data != null && width > 0 && height > 0 && data.length >= width * height) {
                // The whole frame is searched; the luminance plane is its first width*height bytes.
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException re) {
                    // No code in this frame.
                } finally {
                    reader.reset();
                }
            }
            if (result != null) {
                Message message = Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                        source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
