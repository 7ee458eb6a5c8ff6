package com.quararex.ttcontact.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.Contacts;

import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.EmptyResponse;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityLoader;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.data.vcard.ContactEntityParser;
import com.quararex.ttcontact.data.vcard.VCardWriter;
import com.quararex.ttcontact.utils.StorageUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Contacts backup and restore, driven by ContactsExportImportActivity over a Messenger: what 10
 * backs up, 20 restores, 11 and 21 cancel; progress goes back to the sender's replyTo.
 */
public class ContactsExportImportService extends Service {

    volatile boolean cancelled;

    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final Messenger reply = msg.replyTo;
            switch (msg.what) {
            case 10:
                cancelled = false;
                new Thread(new Runnable() { public void run() { backup(reply); } }).start();
                break;
            case 20:
                cancelled = false;
                new Thread(new Runnable() { public void run() { restore(reply); } }).start();
                break;
            case 11:
            case 21:
                cancelled = true;
                break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private static void send(Messenger to, int what, int arg1) {
        try {
            to.send(Message.obtain(null, what, arg1, 0));
        } catch (RemoteException e) {
        }
    }

    /** Writes every contact as one vCard line into the backup file, then uploads it. */
    final void backup(Messenger reply) {
        send(reply, 0, 0);
        ContactEntityLoader loader = new ContactEntityLoader(this);
        StringBuilder vcards = new StringBuilder();
        int count = 0;
        Cursor c = getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID }, null, null, null);
        try {
            send(reply, 5, c.getCount());
            while (c.moveToNext() && !cancelled) {
                vcards.append(VCardWriter.toVCard(loader.loadContact(c.getLong(0)), null)).append('\n');
                send(reply, 4, ++count);
            }
        } finally {
            c.close();
        }
        File file = StorageUtils.getBackupZipFile();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(vcards.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            send(reply, 12, 1);
            if (!cancelled && new TtContactApi(this).uploadBackup(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), count).isSuccess()) {
                getSharedPreferences("tt_settings", MODE_PRIVATE).edit().putInt("contacts_count", count).commit();
                send(reply, 4, 1);
            }
        } catch (IOException e) {
        }
        send(reply, 2, 0);
        send(reply, 13, count);
    }

    /** Downloads the backup into the restore file and inserts each of its contacts. */
    final void restore(Messenger reply) {
        send(reply, 1, 0);
        int inserted = 0;
        try {
            EmptyResponse response = new TtContactApi(this).downloadBackup();
            if (response.isSuccess()) {
                File file = StorageUtils.getRestoreVcfFile();
                FileOutputStream out = new FileOutputStream(file);
                out.write(new JSONObject(response.rawBody).getJSONObject("data").getString("vcards")
                        .getBytes(StandardCharsets.UTF_8));
                out.close();
                send(reply, 22, 0);
                ArrayList<ContactEntity> entities = new ArrayList<ContactEntity>();
                for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
                    ContactEntity entity = line.isEmpty() ? null : new ContactEntityParser().parse(line);
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
                send(reply, 23, 0);
                send(reply, 5, entities.size());
                for (ContactEntity entity : entities) {
                    if (cancelled) {
                        break;
                    }
                    getContentResolver().applyBatch("com.android.contacts", ContactOperations.buildOperations(this, entity));
                    send(reply, 4, ++inserted);
                }
            }
        } catch (Exception e) {
        }
        send(reply, 3, 0);
        Cursor c = getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID }, null, null, null);
        int local = c.getCount();
        c.close();
        send(reply, 24, local);
    }
}
