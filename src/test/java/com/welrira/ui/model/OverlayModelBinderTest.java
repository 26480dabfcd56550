package com.welrira.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrira.ui.activity.core.ActivityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayModelBinderTest {

    static final int CONTAINER_ID = 0x0f000001;
    static final int LABEL_ID = 0x0f000002;

    /** A map screen with an overlay container that holds one label. */
    public static final class MapScreen extends FragmentActivity implements ActivityHost {
        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER_ID);
            TextView label = new TextView(this);
            label.setId(LABEL_ID);
            container.addView(label);
            setContentView(container);
        }

        @Override public boolean supportsBinderType(ModelBinder.BinderType binderType) {
            return binderType == ModelBinder.BinderType.MAP;
        }
    }

    static final class CounterModel extends ObservableModel {
        int value;

        void set(int value) {
            this.value = value;
            notifyListeners();
        }
    }

    static final class CounterBinder extends OverlayModelBinder<CounterModel> {
        CounterBinder(Handler handler, ModelCallbacks callbacks, CounterModel model, int containerId) {
            super(handler, callbacks, model, containerId);
        }

        @Override protected Binding createBinder(View container) {
            final TextView label = (TextView) container.findViewById(LABEL_ID);
            return new Binding() {
                @Override public void update(CounterModel model) {
                    label.setText(String.valueOf(model.value));
                }
            };
        }
    }

    @Test
    public void modelChangesReachTheBoundViewOnceHandled() {
        MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();
        final List<ModelBinder<?>> changed = new ArrayList<>();
        final CounterModel model = new CounterModel();
        final ModelBinder<CounterModel>[] holder = new ModelBinder[1];
        final ModelBinder<CounterModel>.Binding[] binding = new ModelBinder.Binding[1];
        ModelCallbacks callbacks = new ModelCallbacks() {
            @Override public void onModelChanged(ModelBinder<?> binder) {
                changed.add(binder);
                binding[0].bind();
            }
        };
        holder[0] = new CounterBinder(new Handler(Looper.getMainLooper()), callbacks, model, CONTAINER_ID);
        assertTrue(screen.supportsBinderType(holder[0].getBinderType()));
        binding[0] = holder[0].createBinding(screen);

        // Two changes before the main thread runs collapse into one update with the last value.
        shadowOf(Looper.getMainLooper()).pause();
        model.set(1);
        model.set(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changed.size());
        assertEquals("2", ((TextView) screen.findViewById(LABEL_ID)).getText().toString());
    }

    @Test
    public void screenWithoutTheContainerGetsABindingThatDoesNothing() {
        MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();
        CounterModel model = new CounterModel();
        model.value = 5;
        ModelBinder<CounterModel> binder = new CounterBinder(new Handler(Looper.getMainLooper()), new ModelCallbacks() {
            @Override public void onModelChanged(ModelBinder<?> b) { }
        }, model, 0x0f0000ff);

        ModelBinder<CounterModel>.Binding binding = binder.createBinding(screen);
        binding.bind();

        assertTrue(binding instanceof ModelBinder.NoOpBinding);
        assertEquals("", ((TextView) screen.findViewById(LABEL_ID)).getText().toString());
    }
}
