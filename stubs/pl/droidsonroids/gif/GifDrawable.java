// Stand-in for android-gif-drawable, whose native GIF decoder loads on Android devices only. It
// draws the GIF's first frame and plays its loops by time: a loop lasts the sum of the frame
// delays that the GIF's graphic control extensions give, and each loop's end is reported to the
// AnimationListeners until stop().
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loop ends are timed and reported without limit until stop(), whereas the library's GifDrawable
 * stops after the loop count that the GIF's NETSCAPE extension gives.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap frame;
    private final long loopDuration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so nothing plays or reports until start() is called; the library's GifDrawable
     * starts animating as soon as it is made.
     */
    private boolean running;
    private int loopNumber;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(loopNumber);
            }
            loopNumber++;
            if (running) {
                handler.postDelayed(this, loopDuration);
            }
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] gif = readAll(res.openRawResource(id));
        // Bytes that BitmapFactory can't decode leave frame null here with no exception, while the
        // library's constructor throws GifIOException for them.
        frame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        long delay = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if (gif[i] == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                delay += 10L * ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8);
            }
        }
        loopDuration = Math.max(delay, 100);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(loopEnd, loopDuration);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
