/*
 * Collects nine whole-number inputs and two decimal inputs on a portrait-locked form and hands
 * them to the Result screen as Intent extras. Each extra uses the same key as its field. The
 * calculate button parses and stores every field inside one try block, so Result opens only when
 * all eleven values parse; otherwise a short toast is shown and the user stays on this screen. The
 * close button ends this activity and brings up the home screen.
 */
package com.example.eficienciaenergetica;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Form extends AppCompatActivity {

    Button btncalcular;
    ImageButton btncerrar;
    /**
     * Each field name matches its layout id and its extra key, and Result reads each value back
     * under that same string.
     */
    EditText u1, u2, u3, c1, c2, c3, n1, n2, n3, a1, a2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btncalcular = (Button) findViewById(R.id.btncalcular);
        btncerrar = (ImageButton) findViewById(R.id.btncerrar);
        u1 = (EditText) findViewById(R.id.u1);
        u2 = (EditText) findViewById(R.id.u2);
        u3 = (EditText) findViewById(R.id.u3);
        c1 = (EditText) findViewById(R.id.c1);
        c2 = (EditText) findViewById(R.id.c2);
        c3 = (EditText) findViewById(R.id.c3);
        n1 = (EditText) findViewById(R.id.n1);
        n2 = (EditText) findViewById(R.id.n2);
        n3 = (EditText) findViewById(R.id.n3);
        a1 = (EditText) findViewById(R.id.a1);
        a2 = (EditText) findViewById(R.id.a2);

        btncalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is filled one field at a time; if a later field fails to parse, this
                // partly filled Intent is dropped and never started.
                Intent I = new Intent(Form.this, Result.class);

                // Each of these fields is expected to hold a whole number in int range; empty or
                // decimal text is rejected by Integer.parseInt and keeps the user on this screen.
                try {
                int u1entero = Integer.parseInt(u1.getText().toString());
                I.putExtra("u1",u1entero);

                int u2entero = Integer.parseInt(u2.getText().toString());
                I.putExtra("u2",u2entero);

                int u3entero = Integer.parseInt(u3.getText().toString());
                I.putExtra("u3",u3entero);

                int c1entero = Integer.parseInt(c1.getText().toString());
                I.putExtra("c1",c1entero);

                int c2entero = Integer.parseInt(c2.getText().toString());
                I.putExtra("c2",c2entero);

                int c3entero = Integer.parseInt(c3.getText().toString());
                I.putExtra("c3",c3entero);

                int n1entero = Integer.parseInt(n1.getText().toString());
                I.putExtra("n1",n1entero);

                int n2entero = Integer.parseInt(n2.getText().toString());
                I.putExtra("n2",n2entero);

                int n3entero = Integer.parseInt(n3.getText().toString());
                I.putExtra("n3",n3entero);

                // The last two fields use Double.parseDouble, which accepts text such as 0.15 but
                // still throws on empty text. Result reads them with getDoubleExtra, so both sides
                // must keep the type double.
                double a1decimal = Double.parseDouble(a1.getText().toString());
                I.putExtra("a1",a1decimal);

                double a2decimal = Double.parseDouble(a2.getText().toString());
                I.putExtra("a2",a2decimal);

                // This is reached only after all eleven parses succeed.
                startActivity(I);
                } catch (NumberFormatException e) {
                    Toast.makeText(Form.this, "Datos incorrectos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Close this screen and go back to the launcher
        btncerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not end this method, so the home Intent below still starts;
                // FLAG_ACTIVITY_NEW_TASK lets the launcher open in its own task.
                finish();
                Intent openHomescreen = new Intent(Intent.ACTION_MAIN);
                openHomescreen.addCategory(Intent.CATEGORY_HOME);
                openHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openHomescreen);
            }
        });

    }
}
