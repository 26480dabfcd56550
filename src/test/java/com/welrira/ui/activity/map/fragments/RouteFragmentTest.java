package com.welrira.ui.activity.map.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;

import com.welrira.services.map.MapViewMode;
import com.welrira.ui.activity.map.MapViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteFragmentTest {

	public static class Host extends FragmentActivity implements MapViewHost {
		final List<String> sent = new ArrayList<>();

		@Override public MapViewMode getViewMode() { return MapViewMode.ROUTE; }

		@Override public void sendArrivalSmsTo(String number) { sent.add(number); }
	}

	@Test
	public void arrivalSmsGoesOnceToThePickedContact() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		RouteFragment fragment = new RouteFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "route").commitNow();

		// A picker result that nobody asked for is ignored.
		fragment.onPhoneNumberPicked("111");
		assertTrue(host.sent.isEmpty());

		fragment.chooseContact();
		Intent picker = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());

		fragment.onPhoneNumberPicked("222");
		fragment.onSmsSent();
		fragment.onPhoneNumberPicked("333");
		assertEquals(1, host.sent.size());
		assertEquals("222", host.sent.get(0));

		// Leaving the picker still offers the SMS, without a recipient.
		fragment.chooseContact();
		fragment.onPickCancelled();
		assertEquals(null, host.sent.get(1));
	}
}
