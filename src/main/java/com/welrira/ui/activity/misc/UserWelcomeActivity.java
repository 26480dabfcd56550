/*
 * Shows a greeting message's title and HTML-stripped content. When the user goes back, it returns
 * a caller-supplied intent as the result. The message travels in the intent under extra.message as
 * a DataChunkParcelable, written by start or putWelcomeMessage and read by getWelcomeMessage.
 */
package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.GreetingMessage;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.RegistrationLayout;

public class UserWelcomeActivity extends CoreActivity {
    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_welcome);
        GreetingMessage message = getWelcomeMessage(getIntent());
        ((TextView) findViewById(R.id.welcomeTitle)).setText(message.title);
        ((TextView) findViewById(R.id.welcomeMessage)).setText(FormatUtils.stripHtml(message.content));
        RegistrationLayout root = (RegistrationLayout) findViewById(R.id.root);
        root.setOnBackClickedListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                UserWelcomeActivity.this.onBackClicked(view);
            }
        });
    }

    public static void start(Activity activity, GreetingMessage message, Intent back) {
        // Uses request code 5633. The back intent is kept under extra.data until onBackClicked
        // returns it.
        activity.startActivityForResult(new Intent(activity, UserWelcomeActivity.class).putExtra("extra.message", DataChunkParcelable.fromBuilder(message)).putExtra("extra.data", back), 5633);
    }

    public void onBackClicked(View v) {
        // Returns RESULT_OK with the stored intent, which is null when start was given none.
        Intent intent = (Intent) getIntent().getParcelableExtra("extra.data");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static Intent putWelcomeMessage(Intent data, GreetingMessage message) {
        // Modifies and returns the same intent, so calls can be chained.
        data.putExtra("extra.message", DataChunkParcelable.fromBuilder(message));
        return data;
    }

    public static GreetingMessage getWelcomeMessage(Intent intent) {
        // Reads the key written by start and putWelcomeMessage.
        return GreetingMessage.parse(DataChunkParcelable.fromIntent(intent, "extra.message"));
    }
}
