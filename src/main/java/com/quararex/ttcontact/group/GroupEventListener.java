/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.quararex.ttcontact.group;

public interface GroupEventListener {

}
