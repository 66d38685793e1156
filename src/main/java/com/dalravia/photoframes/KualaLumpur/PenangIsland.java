/*
 * Gates app entry on camera and storage permissions and remembers whether it has asked before.
 * onCreate opens SubangJaya at once if all three permissions are granted. Otherwise it requests
 * them directly, shows a rationale dialog first, or sends the user to the app settings screen,
 * depending on the system rationale flags and a saved preference. Answers to a direct request
 * arrive in onRequestPermissionsResult with code 100. A trip to settings is followed up in both
 * onActivityResult with code 101 and in onPostResume through settingsReturned. Both of those
 * follow-ups check only the camera permission before moving on.
 */
package com.dalravia.photoframes.KualaLumpur;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.ApiClient;

/**
 * Startup screen. On API 23 and above it asks for camera and storage permissions and opens SubangJaya
 * once they are granted. Older versions go straight to SubangJaya.
 */
public class PenangIsland extends Activity {
    ApiClient startupHelper;

    /**
     * Order matters. Index 0, the camera permission, is the one rechecked after settings and
     * doubles as the preference key.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set when the user is sent to settings, so that onPostResume rechecks the permission on
     * return.
     */
    private boolean settingsReturned = false;
    /**
     * Every path that leaves for the main screen goes through this method.
     */
    private void openSubangJaya() {
        // Finishing first keeps this screen off the back stack, so Back from SubangJaya does not return
        // here.
        finish();
        startActivity(new Intent(this, SubangJaya.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening the app settings screen.
        if (requestCode == 101) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                openSubangJaya();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

        startupHelper = new ApiClient(this);
        // Above 22 means API 23 or later, where permissions are granted at runtime.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            // Stores a single flag under the camera permission name, recording that a request has
            // been made before.
            permissionPrefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
                    openSubangJaya();
            } else {
                // The rationale is false for all three both before the first request and after the
                // user chose not to be asked again. The saved flag tells these two cases apart.
                if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]) && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2])) {
                    // asked before without a rationale: send the user to the app settings
                    if (permissionPrefs.getBoolean(permissions[0], false)) {
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this);
                        alertDialogBuilder1.setTitle("Need Multiple Permissions");
                        alertDialogBuilder1.setMessage("This app needs Camera and Location permissions.");
                        alertDialogBuilder1.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Set before settings opens, so the next resume rechecks the
                                // permission.
                                settingsReturned = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // The result comes back to onActivityResult with code 101.
                                startActivityForResult(intent, 101);
                                Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                            }
                        });
                        alertDialogBuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder1.show();
                    } else {
                        // First attempt: the system dialog is shown directly, and the answer
                        // arrives with code 100.
                        android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 100);
                    }
                } else {
                    // At least one permission has a rationale to show, so the explanation dialog
                    // comes before the request.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Need Multiple Permissions");
                    alertDialogBuilder.setMessage("This app needs Camera and Location permissions.");
                    alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            android.support.v4.app.ActivityCompat.requestPermissions(PenangIsland.this, permissions, 100);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                }
                // Written on every pass through the not-granted branch. For example, the first
                // launch has the flag false and requests directly; a later launch with no
                // rationale has it true and offers settings.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean(permissions[0], true);
                // commit writes the preference synchronously before onCreate returns.
                editor.commit();
            }
        } else {
            // Below API 23 permissions are granted at install, so it goes straight on.
            Log.e("Lower Version", "Lower Version");
            finish();
            Intent intent = new Intent(this, SubangJaya.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Starts false, so an empty grantResults array counts as not granted. The loop stops
            // at the first denial, so [granted, denied, granted] ends as false at index 1.
            boolean allgranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (allgranted) {
                openSubangJaya();
            } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0]) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[1]) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[2])) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Need Multiple Permissions");
                alertDialogBuilder.setMessage("This app needs Camera and Location permissions.");
                alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        android.support.v4.app.ActivityCompat.requestPermissions(PenangIsland.this, PenangIsland.this.permissions, 100);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
            } else {
                // With no rationale for any permission, only a toast is shown, and the screen
                // stays open.
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is never reset in this class, so every resume after a settings trip repeats
        // this check.
        if (settingsReturned) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(PenangIsland.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                openSubangJaya();
            }
        }
    }

    /**
     * Assigned only in onCreate, and only on API 23 or later.
     */
    private SharedPreferences permissionPrefs;

}
