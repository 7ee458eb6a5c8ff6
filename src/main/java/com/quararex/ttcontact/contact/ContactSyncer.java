/*
 * Reconciles local contact-profile rows in the contacts provider with card profiles received from
 * the server. syncContacts loads every Data row of the contact_profile mimetype, keyed by card id
 * (data7). It compares each server profile with its row and queues ContentProviderOperations: a
 * version reset for banned cards, and for changed cards a field rewrite plus an optional photo
 * replace or delete. fetchContactPhoto fetches portrait bytes inside that loop, so each new
 * portrait adds a fetch per sync. All queued operations go to the provider in one applyBatch at
 * the end.
 */
package com.quararex.ttcontact.contact;

import android.content.ContentProviderOperation;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardProfile;

public final class ContactSyncer {
	private Context context;
	/**
	 * Server profiles to process; each element is cast to CardProfile.
	 */
	private ArrayList contacts;

	/**
	 * The index notes are informational only; values are read by column name through
	 * ContentQueryMap, not by position.
	 */
	private static String[] projection = new String[] {
			ContactsContract.Data._ID,/*0*/
			"data7",/*1 card id*/
			"data8",/*2 card version*/
			"data9",/*3 needs update flag*/
			ContactsContract.Data.DISPLAY_NAME,/*4*/
			"data1",/*5 signature*/
			"data10",/*6 portrait id*/
			ContactsContract.Data.RAW_CONTACT_ID,/*7*/
			"data5",/*8 address*/
			"data3",/*9 longitude*/
			"data4",/*10 latitude*/
			"data11",/*11 server card version*/
			"data2", /*12 status*/
			"data6",/*13 theme*/
			
	};
	

	public ContactSyncer(Context context, ArrayList contactProfiles) {
		this.context = context;
		this.contacts = contactProfiles;
	}
	
	/**
	 * Treats null and empty as equal and otherwise requires exact equality, e.g. ("", null) is
	 * true and ("a", null) is false.
	 */
	private static boolean isSameText(String one, String two) {
		 if (TextUtils.isEmpty(one) && TextUtils.isEmpty(two)) {
			 return true;
		 }
		 if (one == null || two == null) {
			 return false;
		 }
		 return one.equals(two);
	}

	public final void syncContacts() {
		int size = contacts.size();
		// With no profiles the provider is not queried at all.
		if (size == 0) {
			return;
		}
		ArrayList opList;
		CardProfile contact;
		ArrayList photoList;
	
		ContentResolver cr = context.getContentResolver();
		
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, "mimetype='vnd.android.cursor.item/contact_profile'", null, null );
		
		// With keepUpdated false, ContentQueryMap copies the cursor into memory keyed by data7,
		// which is why the cursor can be closed at once; if two rows share a card id, only one is
		// kept.
		ContentQueryMap contentQueryMap = new ContentQueryMap(cursor, "data7", false, null);
		cursor.close();
		opList = new ArrayList();
		for (int i=0; i<size; i++) {
			contact = (CardProfile) contacts.get(i);
			AppLog.debug("-----start process----" + contact.signature);
			String cardId = contact.cardId;
			ContentValues contentValues = contentQueryMap.getValues(cardId);
			// Cards without a local profile row are skipped, because this method only updates rows
			// and never inserts them.
			if (contentValues == null) {
				//这个cardId从来没有保存过
				AppLog.debug(cardId + " never exist");
				continue;
			}
			// A card version of -1 marks a banned card. Its row is reset to versions -1 and flag 0
			// only when the flag (data9) is non-zero, so repeated syncs of a banned card queue
			// nothing.
			if (contact.cardVersion == -1) {
				AppLog.debug(cardId + " be banned");
				//这个联系人已经被XX了。本地未更新
				Integer needUpdate = contentValues.getAsInteger("data9");// 更新标志
				// A missing flag counts as 0, as in the other reads of data9.
				if (needUpdate == null) needUpdate = 0;
				if (needUpdate.intValue() != 0) {
					opList.add(ContentProviderOperation
						.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection("data7=?", new String[] { cardId } )
						.withValue("data8", -1 )
						.withValue("data9", 0 )
						.withValue("data11", -1)
						.build());
					continue;
				}
			} else {
				AppLog.debug("start compare " + cardId + " " + contact.signature);
				// Checks run in the order portrait, signature, status, theme, location; the first
				// difference sets needsUpdate and the later checks are skipped.
				boolean needsUpdate = false;
				String localPortraitId = contentValues.getAsString("data10");
				if ( !isSameText( localPortraitId, contact.portraitId ) ) {
					//不相同
					AppLog.debug("portrait not equals");
					needsUpdate = true;
				} else if ( !isSameText(contentValues.getAsString("data1"), contact.signature)) {
					AppLog.debug("signature not equals");
					//签名需要更新
					needsUpdate = true;
				} else if (contentValues.getAsInteger("data2") != contact.status) {
					AppLog.debug("status not equals");
					needsUpdate = true;
				} else if (!isSameText(contentValues.getAsString("data6"), contact.theme)) {
					AppLog.debug("themeId not equals");
					needsUpdate = true;
				} else {//下面检查地址是否有更改
					// Missing coordinates count as 0, so a row that never stored a location is
					// still compared with the server's values.
					Float longitude = contentValues.getAsFloat("data3");
					Float latitude = contentValues.getAsFloat("data4");
					if (longitude == null) {
						longitude = 0f;
					}
					if (latitude == null) {
						latitude = 0f;
					}
					String address = contentValues.getAsString("data5");
					// The stored address is city and street concatenated with no separator, the
					// same form written into data5 below.
					if (longitude != contact.geo.longitude || latitude != contact.geo.latitude || !isSameText(address, String.valueOf(contact.geo.city) + contact.geo.street)) {
						AppLog.debug("geo not equals("+ contact.geo.street + ")-(" + address + ")");
						AppLog.debug(contact.geo.longitude + " " + contact.geo.latitude);
						AppLog.debug(longitude + " " + latitude);
						needsUpdate = true;
					} else {
						//本地不需要更新，下面检查更新标志
						Integer isToUpdate = contentValues.getAsInteger("data9");
						if (isToUpdate == null) isToUpdate = 0;
						AppLog.debug("needsUpdate" + isToUpdate);
						AppLog.debug("remote version:" + contact.cardVersion);
						if (isToUpdate == 2) {
							Integer serverVersion = contentValues.getAsInteger("data11");// 在服务器那里最新的版本号
							if (serverVersion == null) serverVersion = 0;
							if (serverVersion != contact.cardVersion) {  //还要更新
								AppLog.debug("server update again.");
								needsUpdate = true;
							}
						} else if (isToUpdate == 1) {
							
						} else if (isToUpdate == 0) {
							Integer localVersion = contentValues.getAsInteger("data8");//本地版本
							AppLog.debug("local version:" + localVersion);
							if (localVersion == null) localVersion = 0;
							if (localVersion != contact.cardVersion) {  //需要更新
								AppLog.debug("server update once.");
								needsUpdate = true;
							}
						}
					}
				}
				if (!needsUpdate) {
					AppLog.debug(cardId + " has no update");
					continue;
				} else {
					AppLog.error(cardId + " has update");
				}
				//判断是否需要更新头像
				boolean addOrUpdatePortrait = false;
				// A non-empty server portrait id that differs from the local one triggers a fetch.
				// If the fetch returns null, data10 is not written, so the ids still differ and
				// the next sync tries again.
				if (!TextUtils.isEmpty(contact.portraitId) && !contact.portraitId.equals(localPortraitId)) {//远端有头像 本地无头像或者新头像不同
					photoList = fetchContactPhoto( contact.portraitId, contentValues.getAsString(ContactsContract.Data.RAW_CONTACT_ID) );
					if (photoList != null) {
						opList.addAll(photoList);
						addOrUpdatePortrait = true;
					}
				} else if (!TextUtils.isEmpty(localPortraitId) && TextUtils.isEmpty(contact.portraitId)){//本地有头像 后台取消该头像
					addOrUpdatePortrait = true;
					opList.add(ContentProviderOperation
						.newDelete(ContactsContract.Data.CONTENT_URI)
						.withSelection(ContactsContract.Data.RAW_CONTACT_ID+"=? AND "+ContactsContract.Data.MIMETYPE+"=?",
								new String[] { contentValues.getAsString(ContactsContract.Data.RAW_CONTACT_ID),
										ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
						.build());
					
				}
				String contentId = contentValues.getAsString(ContactsContract.Data._ID);
				Integer localVersion = contentValues.getAsInteger("data8");
				if (localVersion == null) localVersion = 0;
				Integer needsUpdFlag = contentValues.getAsInteger("data9");
				if (needsUpdFlag == null) needsUpdFlag = 0;
				Integer serverVersion = contentValues.getAsInteger("data11");
				if (serverVersion == null) serverVersion = 0;
				// Below 2, the flag becomes 1 when the local version is older than the card
				// version and otherwise keeps its read value; at 2 it becomes 1 when data11
				// differs. E.g. flag 0, data8 3 and card version 5 give flag 1, while flag 0 with
				// data8 5 keeps 0.
				if (needsUpdFlag < 2) {
					if (localVersion < contact.cardVersion ) {
						needsUpdFlag = 1;
					}
				} else if (serverVersion != contact.cardVersion) {//还需要更新
					needsUpdFlag = 1;
				}
				// The row is selected by its own _ID, and both data8 and data11 take the card
				// version, so a later sync with the same card version finds no version change.
				ContentProviderOperation.Builder builder = ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.Data._ID+"=?", new String[] { contentId } )
					.withValue("data8", contact.cardVersion )
					.withValue("data3", contact.geo.longitude)
					.withValue("data4", contact.geo.latitude)
					.withValue("data9", needsUpdFlag.intValue() )
					.withValue("data11", contact.cardVersion);
				builder.withValue("data5", String.valueOf(contact.geo.city) + contact.geo.street)
					.withValue("data1", contact.signature)
					.withValue("data6", contact.theme)
					.withValue("data2", contact.status);
				// data10 is written only when a photo change was queued, which keeps the stored
				// portrait id in step with the photo row.
				if (addOrUpdatePortrait) {
					builder.withValue("data10", contact.portraitId);
				}
				opList.add(builder.build());
			}
		}
		contentQueryMap.close();
		if (opList.size() == 0) {
			return;
		}
		cr = context.getContentResolver();
		try {
			// A RemoteException or OperationApplicationException is only logged, and syncContacts
			// returns normally.
			cr.applyBatch(ContactsContract.AUTHORITY, opList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从远端下载头像，生成替换本地头像的操作
	 * @param remotePortraitName 远端头像名称
	 * @param rawContactId
	 * @return 下载失败时返回null
	 */
	private ArrayList fetchContactPhoto(final String remotePortraitName, final String rawContactId) {
		TtContactApi api = new TtContactApi(context);
		byte[] bytes = api.fetchBytes(remotePortraitName);
		
		ArrayList operationList=null;
		if (bytes != null) {
			operationList = new ArrayList();
			// The delete comes before the insert because the batch runs in list order, so the raw
			// contact ends with just the new photo row.
			operationList.add(
					ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.Data.RAW_CONTACT_ID+"=? AND "+ContactsContract.Data.MIMETYPE+"=?",
							new String[] { rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
					.build());
			operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes)
					.build());
		}
		return operationList;
	}
}
