/*
 * Row data that RecentCallsAdapter attaches as the tag of the call-type and portrait views.
 */
package com.quararex.ttcontact.staging;

final class CallRecordTag {
    String count;
    String location;
    String name;
    String number;
}
