/*
 * Reads the form values from the launching Intent and computes two consumption figures and their
 * costs. It then derives the difference between them, a figure at 35 percent of that difference,
 * and a ratio against the difference, and shows each with one decimal. On API 23 and later it asks
 * at startup for external storage write permission and closes itself if the request is refused.
 * The send button captures the window as a bitmap and writes it as a PNG into the public Pictures
 * directory. The other two buttons reopen the form or go to the home screen.
 */
package com.example.eficienciaenergetica;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class Result extends AppCompatActivity {

    Button nuevobtn, enviar;
    ImageButton btncerrar;
    TextView caa, caaeuros, can, caneuros, ae, aeeuros, aco, tda;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1000);
            }
        }


        nuevobtn = (Button) findViewById(R.id.nuevobtn);
        btncerrar = (ImageButton) findViewById(R.id.btncerrar);
        enviar = (Button) findViewById(R.id.enviar);
        caa = (TextView) findViewById(R.id.caa);
        caaeuros = (TextView) findViewById(R.id.caaeuros);
        can = (TextView) findViewById(R.id.can);
        caneuros= (TextView) findViewById(R.id.caneuros);
        ae= (TextView) findViewById(R.id.ae);
        aeeuros= (TextView) findViewById(R.id.aeeuros);
        aco= (TextView) findViewById(R.id.aco);
        tda= (TextView) findViewById(R.id.tda);

        // A missing extra defaults to 0, which turns the products below into zero.
        int u1= getIntent().getIntExtra("u1", 0);
        int u2= getIntent().getIntExtra("u2", 0);
        int u3= getIntent().getIntExtra("u3", 0);
        int c1= getIntent().getIntExtra("c1", 0);
        int c2= getIntent().getIntExtra("c2", 0);
        int c3= getIntent().getIntExtra("c3", 0);
        int n1= getIntent().getIntExtra("n1", 0);
        int n2= getIntent().getIntExtra("n2", 0);
        int n3= getIntent().getIntExtra("n3", 0);
        double a1= getIntent().getDoubleExtra("a1", 0.0);
        double a2= getIntent().getDoubleExtra("a2", 0.0);

        // The multiplications run in int arithmetic, and dividing by 1000.0 turns the result into
        // a double that keeps fractions. For example, c3=5, c2=3, c1=2 and u values 10, 10, 1 give
        // 8*2*100 = 1600, which becomes 1.6.
        double caat = ((c3+c2)*c1*(u1*u2*u3))/1000.0;
        // Both consumption figures are priced with the same factor a2; for example, 1.6 * 0.2 =
        // 0.32.
        double caaeurost = caat*a2;
        // This uses the same formula with the n values in place of the c values, so aet below is
        // the u product times ((c3+c2)*c1 - (n3+n2)*n1), divided by 1000.
        double cant = ((n3+n2)*n1*(u1*u2*u3))/1000.0;
        double caneurost = cant*a2;
        double aet = caat-cant;
        double aeeurost = caaeurost-caneurost;
        double acot = aet*0.35;
        // Double division by a zero aet yields Infinity or NaN instead of throwing; the tda text
        // below shows "-" in that case. For example, n1=4, a1=10 and aet=2.0 give 20.0.
        double tdat = (n1*a1)/aet;

        // The pattern gives exactly one decimal and at least one integer digit, so 0.32 shows as
        // 0.3, using the default locale's decimal separator.
        DecimalFormat precision = new DecimalFormat("0.0");

        caa.setText(precision.format(caat));
        caaeuros.setText(precision.format(caaeurost));
        can.setText(precision.format(cant));
        caneuros.setText(precision.format(caneurost));
        ae.setText(precision.format(aet));
        aeeuros.setText(precision.format(aeeurost));
        aco.setText(precision.format(acot));
        tda.setText(aet == 0 ? "-" : precision.format(tdat));


        nuevobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens a new Form on top, and this Result stays in the back stack beneath
                // it.
                Intent I = new Intent(Result.this, Form.class);
                startActivity(I);
            }
        });

        // Close this screen and go back to the launcher
        btncerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent openHomescreen = new Intent(Intent.ACTION_MAIN);
                openHomescreen.addCategory(Intent.CATEGORY_HOME);
                openHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openHomescreen);
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getScreenShot moves from this content view up to its root view, so the capture
                // covers the whole window.
                final View view = getWindow().getDecorView().findViewById(android.R.id.content);
                Bitmap bitmap = Result.getScreenShot(view);
                store(bitmap, "EficienciaEnergetica.png");

            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1000 matches the request code passed to requestPermissions in onCreate.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permiso aceptado", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * The drawing cache is enabled only long enough to copy it into a new Bitmap and is switched
     * off again right after.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * The file name is passed in, so saving again with the same name overwrites the earlier PNG.
     * The Pictures directory is created if absent. Any exception while opening or writing is
     * caught, printed and reported with an "Error" toast, and try-with-resources closes the stream
     * in every case. The quality value 100 has no effect on PNG, which is lossless.
     */
    public void store(Bitmap bm, String fileName) {
        final String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The toast is shown once compress has returned, before the flush.
            Toast.makeText(this, "Guardado", Toast.LENGTH_SHORT).show();
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();

        }
    }

}
