/*
 * Keeps purchases whose server notice failed in a one-table SQLite database, with one row per
 * store order id. getInstance hands out a single shared helper built on the application context.
 * addPurchase writes a row, getAllPurchases reads every row back, and removePurchaseByOrderId
 * deletes one. The three data methods are synchronized on that one instance, so their database
 * calls run one at a time.
 */
package com.ralsatec.global.oversea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsatec.global.bean.NotifyOrderFailPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases whose notice to the server failed, in a local SQLite table keyed by the store's
 * order id; CommonUtils.checkPurchaseTable sends them again and removes each one the server took.
 */
public class PurchaseTable extends SQLiteOpenHelper {
    private static final String TABLE = "purchase";
    private static PurchaseTable instance;

    private PurchaseTable(Context context) {
        super(context, "hg_sdk_purchase.db", null, 1);
    }

    public static synchronized PurchaseTable getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the instance outlives whatever activity or
            // service first asked for it.
            instance = new PurchaseTable(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderId is the primary key, which is what lets addPurchase replace an existing row for
        // the same order rather than fail.
        db.execSQL("CREATE TABLE " + TABLE + " (orderId TEXT PRIMARY KEY, purchaseState INTEGER,"
                + " signature TEXT, originalJson TEXT, obfuscatedAccountId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a purchase; one kept again replaces the earlier row. */
    public synchronized void addPurchase(NotifyOrderFailPurchase purchase) {
        ContentValues values = new ContentValues();
        values.put("orderId", purchase.getOrderId());
        values.put("purchaseState", purchase.getPurchaseState());
        values.put("signature", purchase.getSignature());
        values.put("originalJson", purchase.getOriginalJson());
        values.put("obfuscatedAccountId", purchase.getObfuscatedAccountId());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<NotifyOrderFailPurchase> getAllPurchases() {
        List<NotifyOrderFailPurchase> list = new ArrayList<>();
        // Columns are read in the order of the NotifyOrderFailPurchase constructor: state,
        // signature, json, account id, then order id. An empty table yields an empty list.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"purchaseState", "signature",
                "originalJson", "obfuscatedAccountId", "orderId"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new NotifyOrderFailPurchase(c.getInt(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4)));
            }
        }
        return list;
    }

    public synchronized void removePurchaseByOrderId(String orderId) {
        // An order id with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "orderId = ?", new String[]{orderId});
    }
}
