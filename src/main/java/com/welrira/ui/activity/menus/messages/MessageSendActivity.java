/*
 * Composes an SMS about a GeoPoint passed under 'params': the user types a number or picks a phone
 * contact, adds a description and sends. A picked contact appears in the phone field as one
 * ContactSpan over its 'name [number]' text. Sending takes the first span's number, or the raw
 * field text if there is no span. The message is built by MonapiMessages, checked against its
 * maximum length and sent to 'number:port' through a MonapiSmsRequest, after an optional
 * confirmation dialog. The field's content survives recreation under one state key, as either a
 * ContactHolder or a String.
 */
package com.welrira.ui.activity.menus.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.manager.MonapiMessages;
import com.welrira.protocol.objects.model.GeoPoint;
import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;
import com.welrira.tasks.MonapiSmsRequest;
import com.welrira.ui.activity.core.ContextServiceActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.spans.SpanHelper;
import com.welrira.view.NaviDialogBuilder;

public class MessageSendActivity extends ContextServiceActivity {

	EditText phoneField;

	private SpanHelper contactSpanHelper = new SpanHelper();
	private EditText descriptionField;

	private static final String TAG = MessageSendActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.monapi_message_send);
		this.phoneField = (EditText) this.findViewById(R.id.phoneEditText);
		this.descriptionField = (EditText) this.findViewById(R.id.descriptionEditText);

		if (savedInstanceState != null) {
			// Read untyped first because onSaveInstanceState stores either a ContactHolder or
			// plain text under this key.
			Object saved = savedInstanceState.get("MessageSendActivity.CONTACT_EDIT_TEXT_STATE");

			if (saved instanceof ContactHolder) {
				this.showContact((ContactHolder) savedInstanceState.getParcelable("MessageSendActivity.CONTACT_EDIT_TEXT_STATE"));
			} else if (saved instanceof String) {
				this.phoneField.setText((String) saved);
			}
		}

		// Chosen on each creation, so rotating switches between a text keyboard in landscape and a
		// phone keypad in portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.phoneField.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			this.phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		this.phoneField.setOnKeyListener(new PhoneKeyListener(this));
	}

	@Override
	protected final void onContextReady(boolean initialized, com.welrira.services.context.ContextService context) {
		super.onContextReady(initialized, context);

		// The point is read from the launching intent each time, and its name fills pointTextView.
		GeoPoint point = this.getPointFromIntent();
		((TextView) this.findViewById(R.id.pointTextView)).setText(point.getName());
	}

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Request code 101 comes from onChooseContactClicked; any other code goes to the
		// superclass.
		case 101:

			if (resultCode == Activity.RESULT_OK) {

				Uri contactData = data.getData();
				// Queries the picked phone row with all columns; the cursor is closed on every
				// path below, including an empty result.
				Cursor c = this.getContentResolver().query(contactData, null, null, null, null);

				if (c.moveToFirst()) {
					try {
						// getColumnIndexOrThrow throws IllegalArgumentException when a column is
						// missing; the catch then leaves the field unchanged, and finally still
						// closes the cursor.
						String name = c.getString(c.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME));
						String number = c.getString(c.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER));
						this.showContact(new ContactHolder(name, number));
					} catch (IllegalArgumentException e) {
						// ignored
					} finally {
						c.close();
					}
				} else {
					c.close();
				}

			}
			break;
		default:
			super.handleActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Editable text = this.phoneField.getText();
		// Saving the whole ContactHolder keeps the name and number together; without a span, only
		// the typed text is stored.
		ContactSpan[] spans = text.getSpans(0, text.length(), ContactSpan.class);

		if (spans.length > 0) {
			outState.putParcelable("MessageSendActivity.CONTACT_EDIT_TEXT_STATE", spans[0].contact);
		} else {
			String textVal = text.toString();

			if (textVal != null) {
				outState.putString("MessageSendActivity.CONTACT_EDIT_TEXT_STATE", textVal);
			}
		}
	}

	public void onSendClicked(View view) {

		// When the confirmation setting is on, a yes/no dialog carrying a checkbox appears and
		// SendConfirmListener receives both; otherwise the message is sent at once.
		if (settings.getBoolean(RegistryKeys.MONAPI_SMS_CONFIRM)) {

			CheckBox checkBox = new CheckBox(this);
			checkBox.setTag(this.getString(R.string.navi_dialog_builder_place_for_view_tag));
			checkBox.setText(R.string.monapi_show_warning_message);

			new NaviDialogBuilder(this).setTitle(R.string.ask_continue).setMessage(R.string.monapi_sms_confirm).setPositiveButton(R.string.yes, new SendConfirmListener(this, checkBox)).setNegativeButton(R.string.no, null).setView(checkBox).show();
		} else {
			this.sendMessage();
			// The send runs on the task runner, so finishing here does not wait for it.
			this.finish();
		}

	}

	public void onChooseContactClicked(View view) {
		// Picking from the phone-number content URI returns a row whose DISPLAY_NAME and NUMBER
		// columns handleActivityResult reads.
		Intent intent = new Intent(Intent.ACTION_PICK, CommonDataKinds.Phone.CONTENT_URI);
		this.startActivityForResult(intent, 101);
	}

	final void sendMessage() {
		String number;
		Editable text = this.phoneField.getText();
		ContactSpan[] spans = text.getSpans(0, text.length(), ContactSpan.class);

		// Only the first span counts, and showContact places exactly one over the whole text.
		if (spans.length > 0) {
			number = spans[0].contact.number;
		} else {
			number = text.toString();
		}

		String result = this.descriptionField.getText().toString();
		result = MonapiMessages.buildMessage(this.getResources(), result, this.getPointFromIntent());

		// A message longer than getMaxLength is not sent; only a short toast reports it.
		if (result.length() <= MonapiMessages.getMaxLength()) {
			// The destination joins the number and the monapi_port string with a colon, e.g.
			// '12345:' followed by the port text. The listener gets the application context, which
			// outlives this activity.
			this.getTaskRunner().execute(new SmsSendListener(this.getApplicationContext()), new MonapiSmsRequest(this, number + ":" + this.getString(R.string.monapi_port), result));
		} else {
			Toast.makeText(this.getApplicationContext(), R.string.monapi_msg_to_long, Toast.LENGTH_SHORT).show();
		}

	}

	private GeoPoint getPointFromIntent() {
		return GeoPoint.fromParcelable(DataChunkParcelable.fromIntent(this.getIntent(), "params"));
	}

	private void showContact(ContactHolder contact) {
		String contactText = contact.toString();
		Spannable contactSpan = new SpannableString(contactText);
		// The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at
		// either edge outside it.
		contactSpan.setSpan(new ContactSpan(this, contact), 0, contactText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.phoneField.setText(contactSpan);
		// LinkMovementMethod passes taps in the field on to clickable spans.
		this.phoneField.setMovementMethod(LinkMovementMethod.getInstance());
		this.phoneField.setFocusable(true);
	}

	public static void start(Context activity, GeoPoint point) {
		Intent intent = new Intent(activity, MessageSendActivity.class);
		// Stored under 'params', the key that getPointFromIntent reads back.
		intent.putExtra("params", DataChunkParcelable.wrap(point));
		activity.startActivity(intent);
	}

}
