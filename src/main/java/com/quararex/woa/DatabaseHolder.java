/*
 * Pairs an open SQLiteDatabase with a reference count that starts at 1, and toString prints both
 * as "[path,count]".
 */
package com.quararex.woa;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
   int refCount;
   SQLiteDatabase database;
   
   public DatabaseHolder(SQLiteDatabase database) {
      this.database = database;
      this.refCount = 1;
   }
   
   @Override
   public final String toString() {
      return "[" + this.database.getPath() + "," + this.refCount + "]";
   }
}
