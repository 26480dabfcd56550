/*
 * Wraps the profile bundle of command 131106 in a UserAccount.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.objects.UserAccount;

public class ProfileRequest extends com.welrira.net.protocol.BaseResponse {

    public ProfileRequest() {
        super(131106);
    }

    public final UserAccount getProfile() {
        // The bundle is looked up twice; a null lookup returns null before the constructor runs.
        if (this.getData().getBundle("profile") == null) {
            return null;
        }
        return new UserAccount(this.getData().getBundle("profile"));
    }

}
