/*
 * Runs as a started Android service that downloads catalogue JSON with Volley and copies it into
 * the app's SQLite tables, then does the same for AppMaster and TodayTrandingMaster rows. onCreate
 * requests the catalogue and stores its nine arrays in fields. It then starts a chain of
 * FrameCategoryInserter tasks: each task writes one category on a worker thread and, from
 * onPostExecute, starts the task for the next category. After the last category, fetchAppInfo
 * requests app data, and syncMaster runs MasterDataInserter for AppMaster and then
 * TodayTrandingMaster, depending on the two success flags. The tasks share the database and
 * response fields, which works because each task starts only after the previous one has finished.
 * Network errors, a TodayTrandingSuccess flag other than "1", and the end of the
 * TodayTrandingMaster step stop the service.
 */
package com.dalravia.photoframes.Tengah;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConstants;
import com.dalravia.photoframes.database.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the downloaded JSON in fields between steps, because each step's callback starts the next
 * step, and that step reads the arrays stored by earlier steps.
 */
public class Sembilan extends Service
{
  public static String blankText = "";
  public static String blankSuffix = "";
  /**
   * Flag string from the app-data response; only the exact value "1" makes syncMaster and
   * insertMasterRows write AppMaster rows.
   */
  String appDataSuccess;
  JSONArray appMasterArray;
  JSONArray backgrounds;
  DatabaseAdapter databaseHelper;
  /**
   * Each inserter task reassigns this when it opens the database and closes it at the end. Tasks
   * never overlap because each one is started from the previous task's onPostExecute.
   */
  SQLiteDatabase database;
  public String defaultVersion = "1";

  JSONArray gradiants;
  JSONArray patterns;
  JSONArray photoFrames;
  ApiClient preferences;
  JsonObjectRequest request;
  private RequestQueue requestQueue;
  JSONArray stickers;

  JSONArray textures;
  JSONArray threeDFrames;
  JSONArray twoDFrames;
  /**
   * Flag string from the app-data response that gates the TodayTrandingMaster step in the same way
   * that appDataSuccess gates AppMaster.
   */
  String todayTrandingSuccess;
  JSONArray todayTrandingMaster;
  JSONArray abcItems;
  /**
   * Holds the whole app-data response, so that syncMaster can pull the AppMaster or
   * TodayTrandingMaster array when it reaches that step.
   */
  JSONObject masterResponse;

  /**
   * Requests the catalogue JSON. On success it stores the nine arrays and starts the insert chain
   * with 3DFrames; on any error it stops the service.
   */
  private void fetchFrameData() {
      // Method 0 is Volley's GET, and the null body sends no JSON. The URL is the client's base
      // URL joined with the frames endpoint.
      request = new JsonObjectRequest(0,
              Uri.parse(preferences.getBaseUrl() + preferences.getFramesEndpoint()).buildUpon().toString(), null, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
              try {
                  // getJSONArray throws for a missing key. Fields read before that key keep their
                  // new values, later ones keep their old values (null on the first request), and
                  // no task is started; the exception is only printed.
                  threeDFrames = response.getJSONArray("3DFrames");
                  twoDFrames = response.getJSONArray("2DFrames");
                  backgrounds = response.getJSONArray("Backgrounds");
                  textures = response.getJSONArray("Textures");
                  patterns = response.getJSONArray("Patterns");
                  gradiants = response.getJSONArray("Gradiants");
                  photoFrames = response.getJSONArray("PhotoFrames");
                  stickers = response.getJSONArray("Sticker");
                  abcItems = response.getJSONArray("ABC");

                  (new FrameCategoryInserter(Sembilan.this.threeDFrames, "3DFrames")).execute();
              } catch (Exception e) {
                  e.printStackTrace();
              }

          }
      }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {
              if (error instanceof com.android.volley.NetworkError) {
              } else if (error instanceof ServerError) {
              } else if (error instanceof com.android.volley.AuthFailureError) {
              } else if (error instanceof ParseError) {
              } else if (error instanceof NoConnectionError) {
              } else if (error instanceof TimeoutError) {
              }
              // Whatever the error type, the service stops before any table is written.
              stopSelf();
          }
      });
      // Sets a 30000 ms timeout, one retry and a multiplier of 1.0. Volley grows the timeout by
      // timeout times multiplier, so the retry waits 60000 ms and the request can take about 90 s
      // before the error listener runs.
      request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
      // Both requests of this service use this tag, so a cancelAll on the queue with the same tag
      // covers either one.
      request.setTag((Object) "MY_TAG");
      requestQueue.add(request);
  }

  /**
   * Called after the last category has been stored. It requests app data for the stored amid and
   * hands the response to syncMaster.
   */
  private void fetchAppInfo() {
      String appInfoUrl = AppConstants.appDataUrl;
      // A blank or single-space amid sends amid=0; otherwise the stored value is sent, so "57"
      // gives appDataUrl + "amid=57". The parameter is appended directly, so appDataUrl must
      // already end where a query parameter can follow.
      if (preferences.getAmid().equals("") || preferences.getAmid().equals(" ")){
          appInfoUrl = appInfoUrl+"amid=0";
      }else{
          appInfoUrl = appInfoUrl+"amid="+preferences.getAmid();
      }
      Uri.Builder builder = Uri.parse(appInfoUrl).buildUpon();
      Log.e("URl ", appInfoUrl);
      request = new JsonObjectRequest(0, builder.toString(), null, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
              try {
                  // Stored in a field because syncMaster reads the arrays from it later, including
                  // from task callbacks.
                  masterResponse = response;
                  // getString throws if either flag is missing. The exception is only printed, and
                  // syncMaster is not reached, so no master step starts.
                  appDataSuccess = masterResponse.getString("AppDataSuccess");
                  todayTrandingSuccess = masterResponse.getString("TodayTrandingSuccess");
                  syncMaster("AppMaster");
              }
                  catch(Exception e){
                      e.printStackTrace();
                  }
          }
        }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {
              if (error instanceof com.android.volley.NetworkError) {

              } else if (error instanceof ServerError) {

              } else if (error instanceof com.android.volley.AuthFailureError) {

              } else if (error instanceof ParseError) {

              } else if (error instanceof NoConnectionError) {

              } else if (error instanceof TimeoutError) {

              }
              // As with the catalogue request, any error stops the service.
              stopSelf();
          }
      });

      request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
      request.setTag((Object) "MY_TAG");
      requestQueue.add(request);
  }

  /**
   * Returning null means clients cannot bind; the service works only when started.
   */
  public IBinder onBind(Intent intent)
  {
    Log.e("Service", "Bind");
    return null;
  }

  /**
   * Sets up the helpers that the whole chain uses, then starts the chain with the catalogue
   * request. Every later step runs from a network callback or a task callback.
   */
  public void onCreate()
  {
    super.onCreate();
     Log.e("Service", "Created");
     preferences = new ApiClient(this);
     databaseHelper = new DatabaseAdapter(this);
     // One queue per service instance; both requests go through it.
     requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
     fetchFrameData();
  }

  public void onDestroy()
  {
    Log.e("Service", "Destroyed");
    super.onDestroy();
    stopSelf();
  }

  /**
   * Stores one catalogue category on a worker thread. The category string picks the table and
   * columns, and onPostExecute starts the task for the next category.
   */
  public class FrameCategoryInserter extends AsyncTask {

          JSONArray abcImages;
          String category;
          JSONArray items;
          JSONArray stickerImages;

          public FrameCategoryInserter(JSONArray items, String category) {

              this.items = items;
              this.category = category;
          }

          /**
           * Always returns null, so the chain advances whether or not the writes succeeded. An
           * unknown category writes nothing; the method only opens and closes the database.
           */
          protected String insertCategoryRows(Object... params) {
              try {

                  // Counts and deletes go through databaseHelper, while the inserts below go
                  // through this handle.
                  database = openOrCreateDatabase(DatabaseAdapter.databaseName, MODE_PRIVATE, null);

                  if (category.equalsIgnoreCase("3DFrames")) {
                      // Frame tables are replaced only when the row count differs. With 40 stored
                      // rows and 42 received, all rows are deleted and 42 are inserted; with 40
                      // received, nothing changes even if the contents differ.
                      if (databaseHelper.countTableRows("ThreeDFrames") != items.length()) {

                          // The delete runs through the helper, outside the transaction that
                          // begins below.
                          databaseHelper.deleteFromTable("ThreeDFrames");

                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO ThreeDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);");

                          database.beginTransaction();
                          // Each item has its own try, so an item missing DirName, ZipName or
                          // Smallpreview is skipped while the rest are inserted and committed. The
                          // table can then hold fewer rows than there are items, so the count
                          // check replaces it again on the next run.
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, json_data.getString("DirName").toString());
                                  sqLiteStatement.bindString(2, json_data.getString("ZipName").toString());
                                  sqLiteStatement.bindString(3, json_data.getString("Smallpreview").toString());
                                  sqLiteStatement.execute();

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          // Logged after the commit. With an empty array, index -1 throws into the
                          // outer catch, which closes the database.
                          Log.e("Directories ", " :: " + items.getJSONObject(items.length() - 1).getString("DirName"));
                      }
                  } else if (category.equalsIgnoreCase("PhotoFrames")) {
                      if (databaseHelper.countTableRows("PhotoFrames") != items.length()) {

                          databaseHelper.deleteFromTable("PhotoFrames");

                          // Same as 3DFrames except for the column order (Smallpreview before
                          // ZipName), which the bind indexes below follow.
                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO PhotoFrames(DirName,Smallpreview,ZipName) VALUES (?,?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, json_data.getString("DirName").toString());
                                  sqLiteStatement.bindString(2, json_data.getString("Smallpreview").toString());
                                  sqLiteStatement.bindString(3, json_data.getString("ZipName").toString());
                                  sqLiteStatement.execute();

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("PhotoFrames ", " :: " + items.getJSONObject(items.length() - 1).getString("DirName"));
                      }
                  } else if (category.equalsIgnoreCase("2DFrames")) {
                      if (databaseHelper.countTableRows("TwoDFrames") != items.length()) {

                          databaseHelper.deleteFromTable("TwoDFrames");
                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO TwoDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, json_data.getString("DirName").toString());
                                  sqLiteStatement.bindString(2, json_data.getString("ZipName").toString());
                                  sqLiteStatement.bindString(3, json_data.getString("Smallpreview").toString());
                                  sqLiteStatement.execute();

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("Directories ", " :: " + items.getJSONObject(items.length() - 1).getString("DirName"));
                      }
                  } else if (category.equalsIgnoreCase("Sticker")) {
                      // The Sticker table is neither count-checked nor cleared. Each category is
                      // inserted only if countStickerCategory finds none of its rows yet.
                      SQLiteStatement sqLiteStatement = database
                              .compileStatement("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);");

                      database.beginTransaction();
                      for (int i = 0; i < items.length(); i++) {
                          try {
                              JSONObject json_data = items.getJSONObject(i);
                              sqLiteStatement.clearBindings();

                              String stickerName = json_data.getString("Sticker").toString();
                              int count = databaseHelper.countStickerCategory(stickerName, database);

                              // A category that is already present is skipped entirely, so images
                              // later added to that category are not stored.
                              if (count != 0) {
                                  Log.e("Record Found", "Recoard Found " + stickerName);
                              } else {
                                  stickerImages = json_data.getJSONArray("Images");

                                  // One row per image:
                                  // {"Sticker":"Hearts","Images":["a.png","b.png"]} gives the rows
                                  // (Hearts, a.png) and (Hearts, b.png). Both parameters are
                                  // rebound for each image, so one clearBindings per category is
                                  // enough.
                                  for (int j = 0; j < stickerImages.length(); j++) {
                                      sqLiteStatement.bindString(1, json_data.getString("Sticker").toString());
                                      sqLiteStatement.bindString(2, stickerImages.get(j).toString());
                                      sqLiteStatement.execute();
                                  }
                              }
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                      database.setTransactionSuccessful();
                      database.endTransaction();
                      Log.e("Sticker ", " :: " + items.getJSONObject(items.length() - 1).getString("Sticker"));
                  } else if (category.equalsIgnoreCase("ABC")) {
                      SQLiteStatement sqLiteStatement = database
                              .compileStatement("INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);");

                      database.beginTransaction();
                      for (int i = 0; i < items.length(); i++) {
                          try {
                              JSONObject json_data = items.getJSONObject(i);
                              sqLiteStatement.clearBindings();

                              String abcName = json_data.getString("ABC").toString();
                              // Follows the same rule as stickers, checked with countAbcCategory
                              // against the ABC rows already stored for that name.
                              int count = databaseHelper.countAbcCategory(abcName, database);

                              if (count != 0) {
                                  Log.e("Record Found", "Recoard Found " + abcName);
                              } else {
                                  abcImages = json_data.getJSONArray("Images");

                                  for (int j = 0; j < abcImages.length(); j++) {
                                      sqLiteStatement.bindString(1, json_data.getString("ABC").toString());
                                      sqLiteStatement.bindString(2, abcImages.get(j).toString());
                                      sqLiteStatement.execute();
                                  }
                              }
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                      database.setTransactionSuccessful();
                      database.endTransaction();
                      // The last item is logged after the commit, so an empty list or a last item
                      // without the key cannot undo the stored rows.
                      Log.e("ABC ", " :: " + items.getJSONObject(items.length() - 1).getString("ABC"));
                  } else if (category.equalsIgnoreCase("Backgrounds")) {

                      // Backgrounds, Textures, Patterns and Gradiants share the Backgrounds table
                      // and are told apart by CategoryName. The count and the delete cover only
                      // this one category, so replacing it leaves the other three as they are.
                      if (databaseHelper.countCategoryItems("Backgrounds", "Backgrounds") != items.length()) {

                          databaseHelper.deleteCategoryItems("Backgrounds", "Backgrounds");

                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, "Backgrounds");
                                  // The image key is singular: Background here, and Texture,
                                  // Pattern and Gradiant in the other three branches.
                                  sqLiteStatement.bindString(2, json_data.getString("Background").toString());
                                  sqLiteStatement.execute();
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("Background ", " :: " + items.getJSONObject(items.length() - 1).getString("Background"));

                      }
                  } else if (category.equalsIgnoreCase("Textures")) {

                      if (databaseHelper.countCategoryItems("Backgrounds", "Textures") != items.length()) {

                          databaseHelper.deleteCategoryItems("Backgrounds", "Textures");

                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, "Textures");
                                  sqLiteStatement.bindString(2, json_data.getString("Texture").toString());
                                  sqLiteStatement.execute();
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("Textures ", " :: " + items.getJSONObject(items.length() - 1).getString("Texture"));

                      }
                  } else if (category.equalsIgnoreCase("Patterns")) {

                      if (databaseHelper.countCategoryItems("Backgrounds", "Patterns") != items.length()) {

                          databaseHelper.deleteCategoryItems("Backgrounds", "Patterns");

                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, "Patterns");
                                  sqLiteStatement.bindString(2, json_data.getString("Pattern").toString());
                                  sqLiteStatement.execute();
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("Pattern ", " :: " + items.getJSONObject(items.length() - 1).getString("Pattern"));

                      }
                  } else if (category.equalsIgnoreCase("Gradiants")) {

                      if (databaseHelper.countCategoryItems("Backgrounds", "Gradiants") != items.length()) {

                          databaseHelper.deleteCategoryItems("Backgrounds", "Gradiants");

                          SQLiteStatement sqLiteStatement = database
                                  .compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");

                          database.beginTransaction();
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, "Gradiants");
                                  sqLiteStatement.bindString(2, json_data.getString("Gradiant").toString());
                                  sqLiteStatement.execute();
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          database.setTransactionSuccessful();
                          database.endTransaction();
                          Log.e("Gradiant ", " :: " + items.getJSONObject(items.length() - 1).getString("Gradiant"));

                      }
                  }
                  Log.e("Insert ", "Data Success");
                  // Closed after each category; the next task reopens it.
                  database.close();

              } catch (Exception e) {
                  e.printStackTrace();
                  System.gc();
                  database.close();
              } catch (Throwable t) {
                  Log.e("Insert ", "Data Success");
                  database.close();
              }
              return null;
          }


          // Categories are stored one after another; after the last one the app master data is fetched.
          protected void onCategoryInserted(String result) {
              // Runs on the main thread. The order is 3DFrames, PhotoFrames, 2DFrames, Sticker,
              // ABC, Backgrounds, Textures, Patterns, Gradiants; a category that matches none of
              // these also goes straight to fetchAppInfo.
              super.onPostExecute(result);
              if (category.equalsIgnoreCase("3DFrames")) {
                  (new FrameCategoryInserter(photoFrames, "PhotoFrames")).execute();
              } else if (category.equalsIgnoreCase("PhotoFrames")) {
                  (new FrameCategoryInserter(twoDFrames, "2DFrames")).execute();
              } else if (category.equalsIgnoreCase("2DFrames")) {
                  (new FrameCategoryInserter(stickers, "Sticker")).execute();
              } else if (category.equalsIgnoreCase("Sticker")) {
                  (new FrameCategoryInserter(abcItems, "ABC")).execute();
              } else if (category.equalsIgnoreCase("ABC")) {
                  (new FrameCategoryInserter(backgrounds, "Backgrounds")).execute();
              } else if (category.equalsIgnoreCase("Backgrounds")) {
                  (new FrameCategoryInserter(textures, "Textures")).execute();
              } else if (category.equalsIgnoreCase("Textures")) {
                  (new FrameCategoryInserter(patterns, "Patterns")).execute();
              } else if (category.equalsIgnoreCase("Patterns")) {
                  (new FrameCategoryInserter(gradiants, "Gradiants")).execute();
              } else if (category.equalsIgnoreCase("Gradiants")) {
                  fetchAppInfo();
              }
              else{
                fetchAppInfo();
              }
          }

          @Override
          protected Object doInBackground(Object[] params) {
              // Runs on AsyncTask's worker thread, which keeps the database writes off the main
              // thread.
              return this.insertCategoryRows(params);
          }

          @Override
          protected void onPostExecute(Object o) {
              // Called on the main thread; the null result casts to String without error.
              this.onCategoryInserted((String) o);
          }

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
          }

      }
  /**
   * Picks the next master step from the flags. AppMaster with flag "1" starts its inserter;
   * otherwise it falls through to TodayTrandingMaster. TodayTrandingMaster with flag "1" starts
   * its inserter; otherwise the service stops, as it does for any other name. Exceptions such as a
   * missing array are only printed.
   */
  public void syncMaster(String masterName){
      try {
          if (masterName.equalsIgnoreCase("AppMaster")){
              // The flag must be exactly "1"; values such as "true" or "01" take the other branch.
              if (appDataSuccess.toString().equals("1")) {
                  appMasterArray = masterResponse.getJSONArray("AppMaster");
                  (new MasterDataInserter(appMasterArray,masterName)).execute();
              }else{
                  syncMaster("TodayTrandingMaster");
              }
          }else if (masterName.equalsIgnoreCase("TodayTrandingMaster")){
              if (todayTrandingSuccess.toString().equals("1")) {
                  todayTrandingMaster = masterResponse.getJSONArray("TodayTrandingMaster");
                  (new MasterDataInserter(todayTrandingMaster,masterName)).execute();
              }else{
                  stopSelf();
              }
          }else{
              stopSelf();
          }
      }catch(Exception e){
      e.printStackTrace();
      }
  }

  /**
   * Writes the AppMaster or TodayTrandingMaster array on a worker thread. Its onPostExecute moves
   * from AppMaster to TodayTrandingMaster and stops the service after the latter.
   */
  public class MasterDataInserter extends AsyncTask {

      JSONArray items;
      String category;

      public MasterDataInserter(JSONArray items, String category) {

          this.items = items;
          this.category = category;
      }

      /**
       * Rechecks the success flag, writes the rows inside one transaction and always returns null.
       */
      protected String insertMasterRows(Object... params) {
          try {

              database = openOrCreateDatabase(DatabaseAdapter.databaseName, MODE_PRIVATE, null);

              if (category.equalsIgnoreCase("AppMaster")) {
                  if (appDataSuccess.toString().equals("1")) {
                      // AppMaster rows are appended without deleting earlier ones.
                      SQLiteStatement sqLiteStatement = database
                              .compileStatement("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);");

                      database.beginTransaction();
                          // The per-item try skips any item missing one of the eight keys and
                          // keeps the rest.
                          for (int i = 0; i < items.length(); i++)
                              try {
                                  JSONObject json_data = items.getJSONObject(i);
                                  sqLiteStatement.clearBindings();
                                  sqLiteStatement.bindString(1, json_data.getString("AMID").toString());
                                  sqLiteStatement.bindString(2, json_data.getString("DAID").toString());
                                  sqLiteStatement.bindString(3, json_data.getString("PackageName").toString());
                                  sqLiteStatement.bindString(4, json_data.getString("AppName").toString());
                                  sqLiteStatement.bindString(5, json_data.getString("IconPath").toString());
                                  sqLiteStatement.bindString(6, json_data.getString("FullScreenPath").toString());
                                  sqLiteStatement.bindString(7, json_data.getString("Category").toString());
                                  sqLiteStatement.bindString(8, json_data.getString("Status").toString());
                                  sqLiteStatement.execute();

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          // The last item's AMID is saved, so the next fetchAppInfo sends it as
                          // amid. An empty array throws here into the outer catch, leaving the
                          // stored amid unchanged.
                          preferences.setAmid(items.getJSONObject(items.length() - 1).getString("AMID"));
                          Log.e("AMID ", " :: " + preferences.getAmid());

                  }
              } else if (category.equalsIgnoreCase("TodayTrandingMaster")) {
                  if (todayTrandingSuccess.toString().equals("1")) {
                      // WHERE 1 is always true in SQLite, so every row is deleted before the new
                      // list is inserted.
                      SQLiteStatement runDelete = database
                              .compileStatement("DELETE FROM TodayTrandingMaster WHERE 1" );

                      SQLiteStatement sqLiteStatement = database
                              .compileStatement("INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);");

                      // The delete and the inserts share this transaction and commit together.
                      database.beginTransaction();
                      try {
                          JSONObject json_data = null;
                          runDelete.clearBindings();
                          runDelete.execute();

                          // Unlike AppMaster, the whole loop sits in one try. The first item
                          // missing TTID or AMID ends the loop, and the delete plus the rows
                          // inserted before it are still committed.
                          for (int i = 0; i < items.length(); i++) {
                              json_data = items.getJSONObject(i);
                              sqLiteStatement.clearBindings();
                              sqLiteStatement.bindString(1, json_data.getString("TTID").toString());
                              sqLiteStatement.bindString(2, json_data.getString("AMID").toString());
                              sqLiteStatement.execute();
                          }
                          // With an empty array this throws into the inner catch, so only the
                          // delete is committed.
                          json_data = items.getJSONObject(items.length() - 1);
                          }catch(Exception e){
                          e.printStackTrace();
                          }
                  }
              }
              // A transaction is open here only when a branch above began one; syncMaster starts
              // this task only after the same flag check has passed.
              database.setTransactionSuccessful();
              database.endTransaction();

          } catch (Exception e) {
              e.printStackTrace();
              System.gc();
          } finally {
              // Runs on every path, so the database is closed whether or not the writes succeeded.
              Log.e("Insert ", "Success");
              database.close();
          }
          return null;
      }


      /**
       * Runs on the main thread. After AppMaster, the trending step follows through syncMaster,
       * which stops the service itself if its flag is not "1".
       */
      protected void onMasterInserted(String result) {
          super.onPostExecute(result);
          if (category.equalsIgnoreCase("AppMaster")) {
              syncMaster("TodayTrandingMaster");
          } else if (category.equalsIgnoreCase("TodayTrandingMaster")) {
              stopSelf();
          }else {
              stopSelf();
          }
      }

      @Override
      protected Object doInBackground(Object[] params) {
          return this.insertMasterRows(params);
      }

      @Override
      protected void onPostExecute(Object result) {
          this.onMasterInserted((String) result);
      }

      @Override
      protected void onPreExecute() {
          super.onPreExecute();
      }

  }

}
