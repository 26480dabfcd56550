// Stand-in for the Facebook SDK's CallbackManager (not served by any registry here): no login
// activity is ever started in this build, so no activity result is meant for it and
// onActivityResult always reports false (not handled).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
