package com.ch.castto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app's tests share: running the main looper while background work (UPnP, HTTP) goes
 * on, tapping list rows, and seeing the events the app sends.
 */
public final class AppTests {

    private AppTests() {
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds, or fails
     * after ten seconds.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The row of the list at the position, laid out and ready to tap.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An event sink that keeps the names of the events the app sends, and their parameters.
     */
    public static class RecordingSink extends AbsEventAble {
        public final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        public final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();

        public static RecordingSink register() {
            RecordingSink sink = new RecordingSink();
            StatisticalManager.getInstance().addEventAble(sink);
            return sink;
        }

        @Override
        public int getType() {
            return 1 << 20;
        }

        @Override
        protected boolean onSendEvent(Context context, String eventName, boolean sensitive, String eventParamsName,
                                      Map<String, String> eventParams) {
            names.add(eventName);
            params.put(eventName, eventParams == null ? new HashMap<String, String>() : new HashMap<>(eventParams));
            return true;
        }
    }
}
