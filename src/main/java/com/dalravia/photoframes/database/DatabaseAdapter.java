/*
 * Reads and writes the app's local SQLite file frame.db for sticker, ABC, photo frame and 2D/3D
 * frame rows. Each method opens the file by name through the shared static Context, runs one query
 * or statement, copies rows into model objects or counts them, and closes the file in a finally
 * block. When a query throws, for example because a table or column is missing, the exception is
 * printed and the method returns an empty list or 0 instead of failing. The two count methods that
 * take a SQLiteDatabase run on the caller's open handle and leave closing it to the caller.
 */
package com.dalravia.photoframes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalravia.photoframes.model.FrameItem;
import com.dalravia.photoframes.model.KeyValuePair;
import com.dalravia.photoframes.model.NameValuePair;
import com.dalravia.photoframes.model.ThemeItem;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {
    /**
     * Static, so every instance shares it, and each method overwrites it on open; it only holds a
     * usable handle between a method's open and its close.
     */
    static SQLiteDatabase database;
    public String logTag = "DatabaseAdapter";
    public static String databaseName = "frame.db";
    /**
     * Static, so constructing any adapter replaces the Context that every existing instance opens
     * the database with.
     */
    private static Context context;

    public DatabaseAdapter(Context context) {
        DatabaseAdapter.context = context;
    }

    /**
     * SELECT * with GROUP BY CategoryName yields one row per distinct category, and SQLite fills
     * the other column from some row of that group. With rows (Love, a.png), (Love, b.png) and
     * (Birthday, c.png), the result is two pairs: Love with one of its two images, and Birthday
     * with c.png.
     */
    public Collection<? extends KeyValuePair> getStickerCategories() {
        ArrayList<KeyValuePair> categories = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM Sticker GROUP BY CategoryName", null);
            while (cursor.moveToNext()) {
                // Columns are read by position, so index 0 is CategoryName and index 1 is Images,
                // in the order createTables declares them.
                categories.add(new KeyValuePair(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on a caught query error, so the file is closed before the
            // collected rows, possibly none, are returned.
            database.close();
        }
        return categories;
    }

    /**
     * The category is bound through the ? placeholder rather than spliced into the SQL text. A
     * category with no rows gives an empty list.
     */
    public Collection<? extends KeyValuePair> getStickers(String category) {
        ArrayList<KeyValuePair> stickers = new ArrayList<>();
        String sql = "SELECT * FROM Sticker WHERE CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery(sql, new String[]{category});
            while (cursor.moveToNext()) {
                stickers.add(new KeyValuePair(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return stickers;
    }

    /**
     * Same one-row-per-group pattern as getStickerCategories, applied to the ABCs table and its
     * ABCCategoryName column.
     */
    public Collection<? extends NameValuePair> getAbcCategories() {
        ArrayList<NameValuePair> NamesValuePairs = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM ABCs GROUP BY ABCCategoryName", null);
            while (cursor.moveToNext()) {
                NamesValuePairs.add(new NameValuePair(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return NamesValuePairs;
    }

    /**
     * Returns every ABCs row whose ABCCategoryName equals the bound category, as (category, ABC)
     * pairs.
     */
    public Collection<? extends NameValuePair> getAbcs(String category) {
        ArrayList<NameValuePair> NamesValuePairs = new ArrayList<>();
        String sql = "SELECT * FROM ABCs WHERE ABCCategoryName=?";
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery(sql, new String[]{category});
            while (cursor.moveToNext()) {
                NamesValuePairs.add(new NameValuePair(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return NamesValuePairs;
    }

    /**
     * Each PhotoFrames row's three columns, DirName, ZipName and Smallpreview, are passed by
     * position to the ThemeItem constructor. HomeFragment2 builds its grid from this list.
     */
    public Collection<? extends ThemeItem> getPhotoFrames() {
        ArrayList<ThemeItem> photoFrames = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM PhotoFrames", null);
            while (cursor.moveToNext()) {
                photoFrames.add(new ThemeItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return photoFrames;
    }

    /**
     * Same three-column positional mapping as getPhotoFrames, read from TwoDFrames into FrameItem
     * objects.
     */
    public Collection<? extends FrameItem> getTwoDFrames() {
        ArrayList<FrameItem> photoFrames = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM TwoDFrames", null);
            while (cursor.moveToNext()) {
                photoFrames.add(new FrameItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return photoFrames;
    }

    /**
     * Same as getTwoDFrames, but reads ThreeDFrames.
     */
    public Collection<? extends FrameItem> getThreeDFrames() {
        ArrayList<FrameItem> photoFrames = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM ThreeDFrames", null);
            while (cursor.moveToNext()) {
                photoFrames.add(new FrameItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return photoFrames;
    }

    /**
     * The table name is pasted into the SQL, so it must name a table that has a CategoryName
     * column, such as Backgrounds or Sticker. For ABCs, whose column is ABCCategoryName, the query
     * throws and the method returns 0.
     */
    public int countCategoryItems(String tableName, String categoryName) {
        int count = 0;
        String sql = "SELECT * FROM '" + tableName + "' WHERE CategoryName=?";
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery(sql, new String[]{categoryName});
            // The count comes from the size of the full SELECT * result, not from COUNT(*).
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return count;
    }

    /**
     * Uses the caller's already-open handle and does not close it, so it can run while the caller
     * keeps that database open. It returns 0 if the query throws.
     */
    public int countStickerCategory(String categoryName, SQLiteDatabase mydatabase) {
        int count = 0;
        try {
            Cursor cursor = mydatabase.rawQuery("SELECT * FROM Sticker WHERE " +
                    "CategoryName =?", new String[]{categoryName});
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * ABCs counterpart of countStickerCategory, matching on ABCCategoryName on the caller's open
     * handle.
     */
    public int countAbcCategory(String categoryName, SQLiteDatabase mydatabase) {
        int count = 0;
        try {
            Cursor cursor = mydatabase.rawQuery("SELECT * FROM ABCs WHERE " +
                    "ABCCategoryName =?", new String[]{categoryName});
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes every row and keeps the table itself. The name is appended unquoted, so it must be a
     * plain table identifier.
     */
    public void deleteFromTable(String tableName) {
        String sql = "DELETE FROM " + tableName;
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Removes only the rows of one category. The same CategoryName-column requirement as
     * countCategoryItems applies, and the value is bound through the placeholder.
     */
    public void deleteCategoryItems(String tableName, String categoryName) {
        String sql = "DELETE FROM '" + tableName + "' WHERE CategoryName=?";
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            database.execSQL(sql, new Object[]{categoryName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Counts every row of the named table by walking a full SELECT * result. It returns 0 for an
     * empty or missing table.
     */
    public int countTableRows(String tabelName) {
        int count = 0;
        String sql = "SELECT * FROM " + tabelName;
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery(sql, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return count;
    }

    /**
     * Row count of PhotoFrames, which is the same number of items getPhotoFrames returns.
     */
    public int countPhotoFrames() {
        int count = 0;
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM PhotoFrames", null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return count;
    }

    /**
     * IF NOT EXISTS makes this safe to call repeatedly: existing tables keep their rows and their
     * old column layout. The column order declared here is what the read methods' positional
     * getString indexes rely on.
     */
    public void createTables() {
        try {
            database = context.openOrCreateDatabase(DatabaseAdapter.databaseName,
                    SQLiteDatabase.OPEN_READWRITE, null);
            // Logged at error level although it only marks that the file has been opened.
            Log.e(logTag, "Step 1");

            database.execSQL("CREATE TABLE IF NOT EXISTS Backgrounds(" + "CategoryName TEXT, ImageName TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS PhotoFrames(" + "DirName TEXT,ZipName TEXT, Smallpreview TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS Sticker(" + "CategoryName TEXT, Images TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS ABCs(" + "ABCCategoryName Text, ABC TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS ThreeDFrames(" + "DirName TEXT,ZipName TEXT, Smallpreview TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS TwoDFrames(" + "DirName TEXT,ZipName TEXT, Smallpreview TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS AppMaster(" + "AMID INTEGER, DAID INTEGER ,PackageName Text, AppName Text, IconPath Text, FullScreenPath Text, Category Text, Status Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS TodayTrandingMaster(" + "TTID INTEGER, AMID INTEGER);");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

}
