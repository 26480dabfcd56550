/*
 * Dialog fragment that shows a Facebook login button with a message, closes itself when login
 * succeeds or is cancelled, and shows a toast on error. newInstance packs three arguments: the
 * message resource, the permission kind as an enum ordinal, and the permission list.
 * onCreateDialog unpacks them to configure the button. The callback manager built in
 * onCreateDialog receives the activity results forwarded by onActivityResult, and that is how the
 * SDK delivers the login outcome to the registered callback.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FacebookDialogFragment extends BaseDialog
{
    public enum PermissionsType { READ, PUBLISH }
    private CallbackManager callbackManager;

    public static FacebookDialogFragment newInstance()
    {
        // The enum travels through the Bundle as its ordinal, so reordering the enum constants
        // changes how stored arguments are read back.
        PermissionsType permissionsType = PermissionsType.READ;

        //add permissions
        List<String> permissions = Arrays.asList("user_friends");

        Bundle arguments = new Bundle();
        arguments.putInt("param.primary_text", R.string.facebook_dialog_text);
        arguments.putInt("param.permissions_type", permissionsType.ordinal());
        arguments.putStringArrayList("param.permissions", new ArrayList<>(permissions));

        FacebookDialogFragment fragment = new FacebookDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.facebook_account_dialog, null);

        Bundle arguments = getArguments();
        ((TextView) dialogView.findViewById(R.id.primary_text)).setText(arguments.getInt("param.primary_text"));

        // The SDK is initialized before the callback manager and the login button are used in this
        // method.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        final List<String> permissions = arguments.getStringArrayList("param.permissions");

        final LoginButton loginButton = (LoginButton) dialogView.findViewById(R.id.login_button);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                dismiss();
            }

            @Override
            public void onCancel()
            {
                dismiss();
            }

            @Override
            public void onError(FacebookException error)
            {
                // Unlike success and cancel, an error does not dismiss the dialog.
                Toast.makeText(getActivity(), R.string.facebook_error, Toast.LENGTH_LONG).show();
            }
        });
        // Binds the button to this fragment so the login activity result comes back through this
        // fragment's onActivityResult.
        loginButton.setFragment(this);

        // A missing key yields -1, which makes the values() lookup below throw
        // ArrayIndexOutOfBoundsException.
        int permissionsTypeIndex = arguments.getInt("param.permissions_type", -1);
        PermissionsType permissionsType = PermissionsType.values()[permissionsTypeIndex];
        switch (permissionsType)
        {
            case READ:
                loginButton.setReadPermissions(permissions);
                break;
            case PUBLISH:
                loginButton.setPublishPermissions(permissions);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return new NaviAlertDialogBuilder(getActivity())
            .setTitle(R.string.facebook_account)
            .setView(dialogView).create();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive before onCreateDialog has created the manager; those are only passed
        // to the superclass.
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
