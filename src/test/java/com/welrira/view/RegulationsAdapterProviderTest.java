package com.welrira.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrira.legacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegulationsAdapterProviderTest {

    @Test
    public void headedItemsExpandAndPlainItemsDoNot() {
        RegulationsAdapter adapter = RegulationsAdapterProvider.fromJson(RuntimeEnvironment.getApplication(),
                "[{\"header\":\"Terms\",\"text\":\"You agree.\"},{\"text\":\"Plain line\"}]");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(0, adapter.getChildrenCount(1));

        View headed = adapter.getGroupView(0, false, null, parent);
        assertEquals(View.VISIBLE, headed.findViewById(R.id.expandable_view).getVisibility());
        assertEquals("Terms", ((TextView) headed.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, headed.findViewById(R.id.arrow_down).getVisibility());
        View child = adapter.getChildView(0, 0, true, null, parent);
        assertEquals("You agree.", ((TextView) child.findViewById(R.id.text)).getText().toString());

        View plain = adapter.getGroupView(1, false, null, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.expandable_view).getVisibility());
        assertEquals("Plain line", ((TextView) plain.findViewById(R.id.not_expandable_view)).getText().toString());
    }

    @Test
    public void anyBadEntryFallsBackToOneUnavailableRow() {
        RegulationsAdapter adapter = RegulationsAdapterProvider.fromJson(RuntimeEnvironment.getApplication(),
                "[{\"text\":\"ok\"},{\"header\":\"no text\"}]");
        assertEquals(1, adapter.getGroupCount());
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals("n/a", adapter.getChild(0, 0));
    }
}
