// Stand-in for Google Play services' Result (not served by any registry here): the type of what
// a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
}
