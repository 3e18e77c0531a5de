/*
 * Checks AccountDao on a Robolectric SQLite database: rows are keyed by uid, a second save for the
 * same uid replaces the row, updates touch only the named uid, and an update for an unknown uid
 * adds nothing.
 */
package com.lorlenix.wygamesdk.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {
    /** uid → "account pwd token login_type phone" */
    private static Map<String, String> rows() {
        Map<String, String> rows = new HashMap<>();
        Cursor cursor = AccountDao.queryAccounts();
        // Column 4 is skipped, and the fields are joined with spaces, so an empty phone leaves a
        // trailing space, as in "bob p4 t5 0 ".
        while (cursor.moveToNext()) {
            rows.put(cursor.getString(cursor.getColumnIndex("uid")), cursor.getString(1) + " " + cursor.getString(2) + " "
                    + cursor.getString(3) + " " + cursor.getString(5) + " " + cursor.getString(6));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void accountsAreSavedUpdatedAndDeletedByUid() {
        AccountDao.saveAccount("1", "ann", "p1", "t1", "0", "");
        AccountDao.saveAccount("2", "bob", "p2", "t2", "0", "");
        AccountDao.saveAccount("1", "ann", "p3", "t3", "1", "138");
        AccountDao.updatePwd("2", "p4");
        AccountDao.updateToken("2", "t5");
        // Uid 9 was never saved, so this update must not create a row.
        AccountDao.updatePwd("9", "p9");

        Map<String, String> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("ann p3 t3 1 138", rows.get("1"));
        assertEquals("bob p4 t5 0 ", rows.get("2"));
        // deleteAccount takes a raw where clause with bound arguments.
        AccountDao.deleteAccount("uid = ?", new String[]{"1"});
        assertEquals(1, rows().size());
    }
}
