/*
 * Shows a list of thirteen tappable helpline numbers and dials whichever one is tapped directly,
 * with no dialer confirmation, once the phone-call permission has been granted. onCreate sets up
 * the toolbar, asks for CALL_PHONE at once, and attaches one click listener to each number view.
 * Each listener builds a tel: URI from its view's current text. The permission result arrives
 * later in onRequestPermissionsResult, which sets the shared callPermissionGranted flag that every
 * listener checks before starting the call. The toolbar's up arrow closes the screen.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import customfonts.MyTextView_Bold;

public class RailwayHelpline  extends AppCompatActivity {
    /**
     * Starts false on every creation and is only ever set to true, by onRequestPermissionsResult.
     * Nothing here sets it back, so a later denial in the same instance leaves an earlier grant in
     * place.
     */
    boolean callPermissionGranted=false;
    /**
     * Single-element array passed to every permission request, both at startup and after a tap
     * made without the permission.
     */
    String[] callPermissions = {
            android.Manifest.permission.CALL_PHONE
    };
    /**
     * Bound one to one to helpline_no1 through helpline_no13 in onCreate. Each view is read again
     * by its own listener at click time, so the dialled number is whatever text the view shows at
     * that moment.
     */
    MyTextView_Bold helplineNumber1,helplineNumber2,helplineNumber3,helplineNumber4,helplineNumber5,helplineNumber6,helplineNumber7,helplineNumber8,helplineNumber9,helplineNumber10,helplineNumber11,helplineNumber12,helplineNumber13;
    /**
     * Only delegates to the default back behaviour, which closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.railway_helpline);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_railway_helpline));
        // Requested up front on every onCreate with request code 0. The answer is delivered
        // asynchronously, so the flag stays false until onRequestPermissionsResult runs, and a tap
        // before then takes the refusal branch.
        ActivityCompat.requestPermissions(this, callPermissions, 0);
        helplineNumber1=findViewById(R.id.helpline_no1);

        // Listener for the first number; the twelve that follow repeat it with only the view
        // changed.
        helplineNumber1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                // Only hyphens are removed before the tel: prefix is added, so text 12-34-56
                // becomes tel:123456; spaces, brackets and other separators pass into the URI
                // unchanged.
                in.setData(Uri.parse("tel:"+(helplineNumber1.getText().toString().replace("-",""))));
                // ACTION_CALL dials without a confirmation screen, so the intent is started only
                // when the flag shows CALL_PHONE was granted; otherwise it is built and then
                // dropped.
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    // Requests the permission again. If the user grants it, the flag flips in the
                    // callback, but this tap does not redial, so the user has to tap the number
                    // again.
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        // Second number, wired exactly like the first: its current text, with hyphens removed,
        // becomes the tel: URI.
        helplineNumber2=findViewById(R.id.helpline_no2);
        helplineNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber2.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber3=findViewById(R.id.helpline_no3);
        helplineNumber3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber3.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber4=findViewById(R.id.helpline_no4);
        helplineNumber4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber4.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber5=findViewById(R.id.helpline_no5);
        helplineNumber5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber5.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        // Sixth number; as with the others, a tap without the permission shows the long toast and
        // requests CALL_PHONE again with the same request code 0.
        helplineNumber6=findViewById(R.id.helpline_no6);
        helplineNumber6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber6.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber7=findViewById(R.id.helpline_no7);
        helplineNumber7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber7.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber8=findViewById(R.id.helpline_no8);
        helplineNumber8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber8.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber9=findViewById(R.id.helpline_no9);
        helplineNumber9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber9.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        // Tenth number. Each listener reads its own field, so renaming or renumbering one means
        // changing both the lookup and the listener that uses it.
        helplineNumber10=findViewById(R.id.helpline_no10);
        helplineNumber10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber10.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber11=findViewById(R.id.helpline_no11);
        helplineNumber11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber11.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        helplineNumber12=findViewById(R.id.helpline_no12);
        helplineNumber12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber12.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });

        // Last of the thirteen numbers; a fourteenth would need a new field, a new lookup and a
        // new listener in the same shape.
        helplineNumber13=findViewById(R.id.helpline_no13);
        helplineNumber13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:"+(helplineNumber13.getText().toString().replace("-",""))));
                if(callPermissionGranted){
                    startActivity(in);
                }
                else{
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(RailwayHelpline.this, callPermissions, 0);
                }

            }
        });


    }

    /**
     * The toolbar's up arrow (android.R.id.home, enabled in onCreate) finishes this activity
     * instead of navigating to a parent; every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        finish();
        return true;
    }



    /**
     * Handles the result of any request from this activity. requestCode is not checked, and
     * permissions and grantResults are walked by index as parallel arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i =0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            // Matched by name, so only the CALL_PHONE entry can set the flag.
            if (permission.equals(android.Manifest.permission.CALL_PHONE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // A grant enables direct calling for all thirteen numbers; a denial leaves the
                    // flag as it was.
                    callPermissionGranted=true;
                }

            }
        }
    }
}
