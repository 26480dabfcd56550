/*
 * Handles the server's reply to a submitted service code for a host activity: it picks what to
 * show, remembers how to resubmit the code, and reacts to the user's choice. handleResponse
 * unpacks a PopupRequest into showResult. showResult opens the agreements screen, a checkbox
 * acknowledgement dialog or a plain response dialog, in that order of preference, and applies any
 * app variant. For the first two it stores a retry action that onAccepted runs to submit the code
 * again through the host's job runner. ServiceCodeEntryData carries the same reply fields through
 * a Parcel.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.NamedRequestJob2;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.objects.AgreementsData;
import com.welrira.net.protocol.objects.PopupData;
import com.welrira.net.protocol.objects.ServiceCodeData;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.SimpleWebViewActivity;
import com.welrira.ui.activity.dialogs.AcknowledgeDialog;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.activity.dialogs.ServiceCodeDialog;
import com.welrira.ui.activity.misc.AgreementsActivity;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

public final class ServiceCodeActions implements ServiceCodeDialog.ActionListener, AcknowledgeDialog.AcknowledgeListener {
    /**
     * Set by showResult when the reply has agreements or popup data, and run by onAccepted.
     */
    public Runnable confirmAction;
    private Runnable cancelAction;
    /**
     * submitCode casts this to JobListener, so the activity passed in must implement that
     * interface.
     */
    final CoreActivity activity;
    private final ServiceCodeHost host;

    public ServiceCodeActions(final CoreActivity activity, final ServiceCodeHost host) {
        this.activity = activity;
        this.host = host;
    }

    public final void handleResponse(final PopupRequest response) {
        this.showResult(response.getPopup(), response.getMessage(), response.getAction(), response.getInfoUrl(), response.getVariant(), response.getAgreements());
    }

    public final void showResult(final PopupData info, final String message, final Integer action, final String siteUrl, final String variant, final AgreementsData agreements) {
        // Agreements take precedence over popup info. Only when both are null does the plain
        // dialog with message, action and siteUrl appear.
        if (agreements != null) {
            this.confirmAction = this.createRetryAction(agreements.serviceCode);
            AgreementsActivity.start(this.activity, agreements);
        } else if (info != null) {
            this.confirmAction = this.createRetryAction(info.serviceCode);
            final AcknowledgeDialog dialog = AcknowledgeDialog.newInstance(info.title, info.message, info.checkboxText, info.acceptText, info.declineText, info.linkText);
            dialog.show(activity.getSupportFragmentManager(), "dialog.with.checkbox");
        } else {
            ServiceCodeDialog.newInstance(message, action, siteUrl).show(this.activity.getSupportFragmentManager(), "dialog.service.code.response");
        }

        // The variant is applied in every branch, after the screen or dialog has been started.
        if (FormatUtils.isNotBlank(variant)) {
            this.activity.setAppVariant(variant);
        }
    }

    @NonNull
    public final Runnable createRetryAction(final String code) {
        return new Runnable() {
            @Override
            public final void run() {
                if (FormatUtils.isNotBlank(code)) {
                    ServiceCodeActions.this.submitCode(code);
                }

            }
        };
    }

    public final void showError(final JobException error, final boolean closeOnAccepted) {
        // The dialog cannot be cancelled, so OK is the only way out; with closeOnAccepted the
        // activity also finishes then.
        new NaviAlertDialogBuilder(this.activity).setTitle(R.string.information).setView(DialogViews.createLinkifiedView(this.activity, error.getUserMessage(this.activity.getResources()), null)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if (closeOnAccepted) {
                    ServiceCodeActions.this.activity.finish();
                }
            }
        }).setCancelable(false).show();
    }

    public final void submitCode(String code) {
        // Empty codes are ignored. Otherwise the job runs behind a please-wait dialog, and its
        // outcome goes to the activity acting as JobListener.
        if (FormatUtils.isNotEmpty(code)) {
            this.host.getJobs().executeWithDialog(new NamedRequestJob2(code), (JobListener) this.activity, this.activity, this.activity.getString(R.string.please_wait));
        }

    }

    @Override
    public final void onAccepted() {
        if (this.confirmAction != null) {
            this.confirmAction.run();
        }

    }

    @Override
    public final void onDeclined() {
        if (this.cancelAction != null) {
            this.cancelAction.run();
        }

    }

    @Override
    public final void onActionSelected(Integer action, String siteUrl) {
        // Action 1 starts the payment screen and other non-null actions do nothing; a site URL is
        // opened only when action is null. The activity finishes in every case.
        if (action != null) {
            if (action == 1) {
                SettingsAccountServicesActivity.startPayment(this.activity, Category.SERVICE_CODE, Action.OK);
            }
        } else if (FormatUtils.isNotBlank(siteUrl)) {
            SimpleWebViewActivity.start(this.activity, siteUrl);
        }

        this.activity.finish();
    }

    /**
     * What ServiceCodeActions needs from its activity: the job runner that submitCode uses, and
     * the handler for choices made in the response dialog.
     */
    public interface ServiceCodeHost {
        JobRunner getJobs();

        ServiceCodeDialog.ActionListener getResponseHandler();
    }

    /**
     * Parcelable copy of a ServiceCodeData reply, holding the same six fields that showResult
     * takes.
     */
    public static class ServiceCodeEntryData implements Parcelable {
        public static final Parcelable.Creator<ServiceCodeEntryData> CREATOR = new Parcelable.Creator<ServiceCodeEntryData>() {
            public final ServiceCodeActions.ServiceCodeEntryData createFromParcel(Parcel in) {
                return new ServiceCodeActions.ServiceCodeEntryData(in);
            }

            public final ServiceCodeActions.ServiceCodeEntryData[] newArray(int size) {
                return new ServiceCodeActions.ServiceCodeEntryData[size];
            }
        };
        private final String siteUrl;
        private final String variant;
        private final String message;
        private final Integer action;
        private final PopupData info;
        private final AgreementsData agreements;

        public ServiceCodeEntryData(ServiceCodeData result) {
            this.message = result.message;
            this.info = result.info;
            this.variant = result.variant;
            this.siteUrl = result.siteUrl;
            this.action = result.action;
            this.agreements = result.agreements;
        }

        /**
         * Fields are read back in exactly the order writeToParcel writes them: three strings, the
         * action, then popup and agreements as data chunks. Changing one side without the other
         * misreads the parcel.
         */
        protected ServiceCodeEntryData(Parcel in) {
            this.siteUrl = in.readString();
            this.variant = in.readString();
            this.message = in.readString();
            // The action is written as a nullable value, so a null action comes back as null.
            this.action = (Integer) in.readValue(Integer.class.getClassLoader());
            this.info = PopupData.fromStorage(DataChunkParcelable.fromParcel(in));
            this.agreements = AgreementsData.fromStorage(DataChunkParcelable.fromParcel(in));
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.siteUrl);
            dest.writeString(this.variant);
            dest.writeString(this.message);
            dest.writeValue(this.action);
            // Popup and agreements are wrapped in DataChunkParcelable here and restored with
            // fromStorage in the parcel constructor.
            dest.writeParcelable(DataChunkParcelable.fromBuilder(this.info), 0);
            dest.writeParcelable(DataChunkParcelable.fromBuilder(this.agreements), 0);
        }

        public int describeContents() {
            return 0;
        }

        /*
         * The entry's parts, in the order that showResult takes them.
         */
        public static PopupData getDetails(ServiceCodeEntryData data) {
            return data.info;
        }

        public static String getTitle(ServiceCodeEntryData data) {
            return data.message;
        }

        public static Integer getLevel(ServiceCodeEntryData data) {
            return data.action;
        }

        public static String getCode(ServiceCodeEntryData data) {
            return data.siteUrl;
        }

        public static String getMessage(ServiceCodeEntryData data) {
            return data.variant;
        }

        public static AgreementsData getAgreement(ServiceCodeEntryData data) {
            return data.agreements;
        }
    }
}
