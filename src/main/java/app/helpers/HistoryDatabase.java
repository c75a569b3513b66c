/*
 * Keeps saved bill-payment entries, as PaymentDetails, in one local SQLite table and lets callers
 * add, list, update, delete and look them up by account number. SQLiteOpenHelper runs onCreate the
 * first time the database is opened and onUpgrade when the version rises, which drops and rebuilds
 * the table. Every method opens the database through getWritableDatabase. Rows are read back by
 * column position, so the column order in onCreate must match the indices used in getAllFavourites
 * and findIdByAccountNumber.
 */
package app.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelneno.billpayment.model.PaymentDetails;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryManager";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that deletes every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    //Favourites table name
    private static final String TABLE_HISTORY = "favourates";

    //column names of Favourites table
    private static final String _ID = "id";
    /**
     * These names serve both as ContentValues keys and in CREATE TABLE, so a rename reaches
     * existing databases only once the version is raised.
     */
    private static final String AGENCY_NAME = "agencyName";
    private static final String AGENCY_CODE = "agencyCode";
    private static final String ACCOUNT_NUMBER = "accountNumber";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String BILL_NUMBER = "billNumber";
    private static final String CURR_BILL_AMOUNT = "currBillAmount";


    /**
     * The null factory selects default cursors, and the database file is opened or created on the
     * first getWritableDatabase call rather than here.
     */
    public HistoryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * No id is put, so SQLite assigns a new row id on insert; that id isn't returned, and callers
     * find it again through findIdByAccountNumber or getAllFavourites.
     */
    public void saveFavourite(PaymentDetails favouriteDetail) {
        SQLiteDatabase historyDB = this.getWritableDatabase();
        ContentValues historyToSave = new ContentValues();

        historyToSave.put(AGENCY_NAME, favouriteDetail.getAgencyName());
        historyToSave.put(AGENCY_CODE, favouriteDetail.getAgencyCode());
        historyToSave.put(ACCOUNT_NUMBER, favouriteDetail.getAccountNumber());
        historyToSave.put(PHONE_NUMBER, favouriteDetail.getPhoneNumber());
        historyToSave.put(BILL_NUMBER, favouriteDetail.getBillNumber());
        historyToSave.put(CURR_BILL_AMOUNT, favouriteDetail.getBillAmount());


        // Inserting Row
        historyDB.insert(TABLE_HISTORY, null, historyToSave);
        historyDB.close(); // Closing database connection
    }

    public void deleteFavourite(PaymentDetails favouriteDetail) {
        SQLiteDatabase historyDB = this.getWritableDatabase();
        // Removes only the row whose id equals the entry's id; a missing id deletes nothing and
        // raises no error.
        historyDB.delete(TABLE_HISTORY, _ID + " = ?", new String[]{String.valueOf(favouriteDetail.getId())});
        historyDB.close(); // Closing database connection
    }

    public ArrayList<PaymentDetails> getAllFavourites() {
        ArrayList<PaymentDetails> favouriteList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PaymentDetails singleFavourite = new PaymentDetails();
                // SELECT * returns columns in CREATE TABLE order: 0 id, 1 agencyName, 2
                // agencyCode, 3 accountNumber, 4 phoneNumber, 5 billNumber, 6 currBillAmount.
                singleFavourite.setId(cursor.getString(0));
                singleFavourite.setAgencyName(cursor.getString(1));
                singleFavourite.setAgencyCode(cursor.getString(2));
                singleFavourite.setAccountNumber(cursor.getString(3));
                singleFavourite.setPhoneNumber(cursor.getString(4));
                singleFavourite.setBillNumber(cursor.getString(5));
                singleFavourite.setBillAmount(cursor.getString(6));
                // Adding favourite to list
                favouriteList.add(singleFavourite);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return favouriteList;
    }

    // Updating single favourite
    public int updateFavourite(PaymentDetails singleFavouriteToUpdate) {
        // Every field is overwritten, so the caller must pass a fully filled entry; the result is
        // the count of rows changed, 1 for a matching id and 0 otherwise.
        SQLiteDatabase historyDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AGENCY_NAME, singleFavouriteToUpdate.getAgencyName());
        values.put(AGENCY_CODE, singleFavouriteToUpdate.getAgencyCode());
        values.put(ACCOUNT_NUMBER, singleFavouriteToUpdate.getAccountNumber());
        values.put(PHONE_NUMBER, singleFavouriteToUpdate.getPhoneNumber());
        values.put(BILL_NUMBER, singleFavouriteToUpdate.getBillNumber());
        values.put(CURR_BILL_AMOUNT, singleFavouriteToUpdate.getBillAmount());

        // updating row
        return historyDB.update(TABLE_HISTORY, values, _ID + " = ?", new String[]{String.valueOf(singleFavouriteToUpdate.getId())});
    }

    /**
     * INTEGER PRIMARY KEY makes id an alias for the row id, which is why inserts can leave it out.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String favouriteTable = "CREATE TABLE " + TABLE_HISTORY + "("
                + _ID + " INTEGER PRIMARY KEY," + AGENCY_NAME + " TEXT,"
                + AGENCY_CODE + " TEXT," + ACCOUNT_NUMBER + " TEXT,"
                + PHONE_NUMBER + " TEXT," + BILL_NUMBER + " TEXT,"
                + CURR_BILL_AMOUNT + " TEXT" + ")";
        db.execSQL(favouriteTable);
    }

    /**
     * Any version increase discards all saved favourites, because the table is rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);


        // Create tables again
        onCreate(db);
    }

    /**
     * Scans every row and compares column 3 with acctNo, ignoring case; returns the id of the
     * first match in cursor order, or an empty string when nothing matches.
     */
    public String findIdByAccountNumber(String acctNo) {
        String favouriteId = "";
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows until the account number matches
        if (cursor.moveToFirst()) {
            do {
                String singleFavouriteId = cursor.getString(0);
                String accountNumber = cursor.getString(3);
                if(acctNo.equalsIgnoreCase(accountNumber)){
                    favouriteId = singleFavouriteId;
                    // Stopping here means later rows with the same account number are never seen.
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return favouriteId;
    }
}
