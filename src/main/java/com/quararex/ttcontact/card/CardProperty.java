/*
 * Converts either a ContactSummary or a CardInfo into the flat fields a card view draws: name,
 * signature, job fields, theme id and labelled contact rows. Each factory collects rows into
 * parallel key and value lists, skipping absent or empty entries, then copies the lists into
 * arrays. The portrait is never set here, so it stays null unless the caller assigns it
 * afterwards.
 */
package com.quararex.ttcontact.card;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactSummary;

import java.util.ArrayList;
import java.util.List;

public class CardProperty {
	public Bitmap portrait;
	public String displayName;
	public String position;
	public String company;
	public String department;
	public String signature;
	
	/**
	 * Parallel arrays where slotKeys[i] labels slotValues[i]; both factories give them equal
	 * length, and zero length when no row qualifies.
	 */
	public String[] slotKeys;
	public String[] slotValues;
	
	public String themeId;
	
	public static CardProperty fromContactSummary(ContactSummary contact){
		CardProperty ret = new CardProperty();
		
		ret.displayName = contact.displayName;
		ret.signature = contact.signature;
		
		ret.position = contact.position;
		ret.department = contact.department;
		ret.company= contact.company;
		
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		
		// Rows keep a fixed order of first item, second item, email, location; a missing entry
		// shifts later rows up, so with no second item the email lands at index 1.
		if (contact.firstItem != null){
			keys.add(contact.firstItem.label + '：');
			values.add(contact.firstItem.number);
		}
		
		if (contact.secondItem != null){
			keys.add(contact.secondItem.label + '：');
			values.add(contact.secondItem.number);
		}
		
		if (!TextUtils.isEmpty(contact.email)){
			keys.add("电子邮箱：");
			values.add(contact.email);
		}
		
		if (!TextUtils.isEmpty(contact.location)){
			keys.add("所在地：");
			values.add(contact.location);
		}
		
		ret.slotKeys = new String[keys.size()];
		ret.slotValues = new String[values.size()];
		
		ret.slotKeys = keys.toArray(ret.slotKeys);
		ret.slotValues = values.toArray(ret.slotValues);
		
		ret.themeId = contact.getThemeId();
		
		return ret;
	}
	
	public static CardProperty fromCardDataSummary(CardInfo summary){
		CardProperty ret = new CardProperty();
		
		ret.displayName = summary.displayName;
		ret.signature = summary.signature;
		 
		ret.position = summary.position;
		ret.department = summary.department;
		ret.company= summary.company;
		
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		
		// Same row scheme as fromContactSummary, but with fixed labels for mobile and work phone
		// instead of per-item labels.
		if (!TextUtils.isEmpty(summary.mobilePhone)){
			keys.add("手机：");
			values.add(summary.mobilePhone);
		}
		
		if (!TextUtils.isEmpty(summary.workPhone)){
			keys.add("办公电话：");
			values.add(summary.workPhone);
		}
		
		if (!TextUtils.isEmpty(summary.email)){
			keys.add("电子邮箱：");
			values.add(summary.email);
		}
		
		if (!TextUtils.isEmpty(summary.location)){
			keys.add("所在地：");
			values.add(summary.location);
		}
		
		ret.slotKeys = new String[keys.size()];
		ret.slotValues = new String[values.size()];
		
		ret.slotKeys = keys.toArray(ret.slotKeys);
		ret.slotValues = values.toArray(ret.slotValues);
		
		ret.themeId = summary.getThemeId();
		
		return ret;
	}
	
	
}
