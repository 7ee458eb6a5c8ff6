/*
 * One visitor entry, filled by VisitorListResponse; visitTime is 0 when absent.
 */
package com.quararex.ttcontact.api.response;

public final class VisitorCard {
	public String cardId;
	public int status;
	public String displayName;
	public String signature;
	public String portraitId;
	public long visitTime;
}
