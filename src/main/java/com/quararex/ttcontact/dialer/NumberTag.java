/*
 * Tag that RecentCallsAdapter attaches to a row's call-type view; displayName holds the region
 * label, not a contact name.
 */
package com.quararex.ttcontact.dialer;

final class NumberTag {

    String number;
    String displayName;
}
