package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OrderPromptSelectionTest {

    private static TypedBundle throughCodec(TypedBundle bundle) throws IOException {
        return new StorageReader(new ByteArrayInputStream(new StorageWriter(bundle).bytes), null).readDict();
    }

    private static TypedBundle offer(String id) {
        TypedBundle offer = new TypedBundle();
        offer.put("id", id);
        return offer;
    }

    private static TypedBundle prompt(TypedBundle selection) {
        TypedBundle group = new TypedBundle();
        group.put("name", "Packages");
        group.put("offers", new TypedBundle[] { offer("a"), offer("b") });
        TypedBundle prompt = new TypedBundle();
        prompt.put("groups", new TypedBundle[] { group });
        if (selection != null) {
            prompt.put("selection", selection);
        }
        return prompt;
    }

    /** The server's pick survives the wire and storage, and its indices name the offer to buy. */
    @Test
    public void selectionPicksOfferAndSurvivesStorage() throws IOException {
        TypedBundle selection = new TypedBundle();
        selection.put("group.index", 0);
        selection.put("offer.index", 1);
        selection.put("message", "Buy b?");

        OrderPrompt received = new OrderPrompt(throughCodec(prompt(selection)));
        OrderPrompt stored = new OrderPrompt(throughCodec(received.toBundle()));

        PromptSelection picked = stored.selection;
        assertEquals("b", stored.elements[picked.groupIndex].elements[picked.offerIndex].id);
        assertEquals("Buy b?", picked.message);
    }

    @Test
    public void noSelectionGivesNull() throws IOException {
        OrderPrompt stored = new OrderPrompt(throughCodec(new OrderPrompt(throughCodec(prompt(null))).toBundle()));
        assertNull(stored.selection);
        assertEquals(2, stored.elements[0].size());
    }
}
