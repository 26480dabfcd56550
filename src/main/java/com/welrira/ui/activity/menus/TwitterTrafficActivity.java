package com.welrira.ui.activity.menus;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.OwnedDataModelJob;
import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.TwrtMessagesRequest;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.TwrtMessage;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.SessionService;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The traffic feed: the messages the server has around the user's last position, of all owners
 * (OwnedDataModelJob without an owner), one row each: the warning type's name and the time.
 */
public class TwitterTrafficActivity extends ListScreenActivity implements JobOutcomeCallback<TwrtMessagesRequest, OwnedDataModelJob> {

    private TwrtMessage[] messages;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TwitterTrafficActivity.class));
    }

    @Override
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        if (bound && messages == null) {
            LocationInfo last = service.locationProvider.getLastLocationInfo();
            // Without a position there is no point to ask about; the list keeps its "no messages" row.
            if (last != null && last.location != null) {
                service.jobRunner.execute(this, new OwnedDataModelJob(null, last.location));
            }
        }
    }

    @Override
    public final List<ListItem> createListItems(ContextService serviceContext) {
        List<ListItem> items = new ArrayList<ListItem>();
        if (messages != null) {
            SessionService session = serviceContext != null ? serviceContext.session : null;
            WarningTypeList types = session != null ? session.settings.remoteData.store.getWarnings() : WarningTypeList.EMPTY;
            for (TwrtMessage message : messages) {
                TypedBundle data = message.toBundle();
                Integer typeId = data.getInt("type");
                WarningType type = typeId != null ? types.findById(typeId.intValue()) : null;
                Long time = data.getLong("time");
                items.add(new ListItem(type != null ? type.name : getString(R.string.traffic_info),
                        time != null ? DateFormat.getTimeFormat(this).format(new Date(time.longValue())) : null, null));
            }
        }
        if (items.isEmpty()) {
            items.add(new ListItem());
        }
        return items;
    }

    @Override
    public final void onResult(OwnedDataModelJob job, TwrtMessagesRequest result) {
        TwrtMessage[] received = result.getMessages();
        messages = received != null ? received : new TwrtMessage[0];
        showList(getContextService());
    }

    @Override
    public final void onError(OwnedDataModelJob job, JobException e) {
        messages = new TwrtMessage[0];
        showList(getContextService());
    }

    @Override
    public final void onComplete(OwnedDataModelJob job) {
    }

    @Override
    public final int getCaption() {
        return R.string.traffic_info;
    }
}
