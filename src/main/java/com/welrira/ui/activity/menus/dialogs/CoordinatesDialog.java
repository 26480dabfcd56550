package com.welrira.ui.activity.menus.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welrira.datamodel.GridPoint;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Locale;

/**
 * Entry of a point by its latitude and longitude in degrees (a comma is read as a decimal point).
 * The fields start at the last known location, when there is one. The host gets the point with
 * the request id it gave.
 */
public final class CoordinatesDialog extends BaseDialog {

    private static final String ARG_LATITUDE = "arg.latitude";

    private static final String ARG_LONGITUDE = "arg.longitude";

    private static final String ARG_REQUEST_ID = "arg.request.id";

    private Listener listener;

    public static CoordinatesDialog newInstance(LocationInfo lastLocation, int requestId) {
        final CoordinatesDialog dialog = new CoordinatesDialog();
        final Bundle args = new Bundle();
        if (lastLocation != null && lastLocation.location != null) {
            args.putDouble(ARG_LATITUDE, lastLocation.location.getLatitude());
            args.putDouble(ARG_LONGITUDE, lastLocation.location.getLongitude());
        }
        args.putInt(ARG_REQUEST_ID, requestId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (Listener) activity;
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = getActivity().getLayoutInflater().inflate(R.layout.coordinates_dialog, null);
        final EditText latitude = (EditText) view.findViewById(R.id.coordinates_latitude);
        final EditText longitude = (EditText) view.findViewById(R.id.coordinates_longitude);
        if (args.containsKey(ARG_LATITUDE)) {
            latitude.setText(String.format(Locale.US, "%.6f", args.getDouble(ARG_LATITUDE)));
            longitude.setText(String.format(Locale.US, "%.6f", args.getDouble(ARG_LONGITUDE)));
        }
        final AlertDialog dialog = new NaviAlertDialogBuilder(getActivity())
                .setTitle(R.string.coordinates_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // OK closes the dialog only for valid coordinates.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Result result = Result.parse(latitude.getText().toString(), longitude.getText().toString());
                        if (result == null) {
                            Toast.makeText(getActivity(), R.string.coordinates_dialog_invalid, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.onCoordinatesEntered(result, args.getInt(ARG_REQUEST_ID));
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    public interface Listener {
        void onCoordinatesEntered(Result result, int requestId);
    }

    /**
     * Valid coordinates: latitude in [-90, 90], longitude in [-180, 180].
     */
    public static final class Result {
        private final double latitude;

        private final double longitude;

        Result(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Returns null when either text is no number or out of range.
         */
        public static Result parse(String latitudeText, String longitudeText) {
            try {
                final double latitude = Double.parseDouble(latitudeText.trim().replace(',', '.'));
                final double longitude = Double.parseDouble(longitudeText.trim().replace(',', '.'));
                if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                    return null;
                }
                return new Result(latitude, longitude);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public GridPoint getLocation() {
            return new GridPoint(latitude, longitude);
        }

        /**
         * The coordinates as a search text, "latitude, longitude".
         */
        public String getText() {
            return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
        }
    }
}
