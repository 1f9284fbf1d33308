package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import api.ApiServer;

import java.util.function.BooleanSupplier;

/** The host's part in tests: the API stand-in, and the main thread run until the app's background work lands. */
public class TestHost {

    /**
     * Starts the API stand-in and Fresco as the host can run it: Robolectric has none of Fresco's
     * native libraries, so images go through Java memory. MainActivity keeps a Fresco it finds.
     */
    public static void start() throws Exception {
        ApiServer.start(80);
        if (!Fresco.hasBeenInitialized()) {
            Context context = RuntimeEnvironment.getApplication();
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        }
    }

    /** Runs the main looper until the condition holds; tasks work on real threads and post back. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
