/*
 * Robolectric tests that drive the app from its launcher intent through its two screens. Form
 * checks the eleven fields and starts Result with the typed values as extras. Result shows the
 * derived figures and offers buttons to start a new Form, go to the home screen, or save a
 * screenshot. It also asks for storage permission when it is created. Every test builds fresh
 * activities, and the toast checks read only the latest toast.
 */
package com.example.eficienciaenergetica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Drives the app as a user does: from the launcher entry, through its screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Starts the activity that the manifest's launcher entry resolves to. */
    static Form launch() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher entry exists, so the next line
        // then fails the test with a NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.eficienciaenergetica");
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // The cast fails with ClassCastException unless the launcher entry resolves to Form.
        // setup() takes the activity through create, start and resume, so its views are laid out.
        return (Form) Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * An empty Intent carries no extras, so these tests only show that Result builds and acts
     * without Form's values.
     */
    static Result result(Intent intent) {
        return Robolectric.buildActivity(Result.class, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Form form = launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, form.getRequestedOrientation());
        for (int id : new int[]{R.id.u1, R.id.u2, R.id.u3, R.id.c1, R.id.c2, R.id.c3, R.id.n1,
                R.id.n2, R.id.n3, R.id.a1, R.id.a2, R.id.btncalcular, R.id.btncerrar}) {
            // isShown is true only if the view and all its ancestors are visible.
            assertTrue(form.findViewById(id).isShown());
        }
    }

    @Test
    public void calcularShowsResults() throws Exception {
        Form form = launch();
        // Empty fields keep the user on Form with a message.
        form.btncalcular.performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so null here means
        // Form started nothing.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("Datos incorrectos", ShadowToast.getTextOfLatestToast());

        String[][] typed = {{"u1", "10"}, {"u2", "30"}, {"u3", "12"}, {"c1", "8"}, {"c2", "5"},
                {"c3", "15"}, {"n1", "6"}, {"n2", "4"}, {"n3", "5"}, {"a1", "25.5"}, {"a2", "0.2"}};
        for (String[] field : typed) {
            // Names are resolved at run time. An unknown name gives 0, and findViewById then
            // returns null.
            int id = form.getResources().getIdentifier(field[0], "id", form.getPackageName());
            ((EditText) form.findViewById(id)).setText(field[1]);
        }
        form.btncalcular.performClick();

        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(Result.class.getName(), started.getComponent().getClassName());
        // u2 must travel as an int extra and a1 as a double. The zero delta demands an exact
        // match.
        assertEquals(30, started.getIntExtra("u2", 0));
        assertEquals(25.5, started.getDoubleExtra("a1", 0), 0);

        // u1*u2*u3 = 3600; caa = 20*8*3600/1000 = 576 and can = 9*6*3600/1000 = 194.4; euros
        // times 0.2; ae = 381.6; aco = 381.6*0.35; tda = 6*25.5/381.6.
        Result result = result(started);
        TextView[] shown = {result.caa, result.caaeuros, result.can, result.caneuros, result.ae,
                result.aeeuros, result.aco, result.tda};
        // Figures are shown to one decimal, for example 194.4*0.2 = 38.88 gives "38.9", 381.6*0.35
        // = 133.56 gives "133.6", and 153/381.6 ≈ 0.401 gives "0.4".
        String[] expected = {"576.0", "115.2", "194.4", "38.9", "381.6", "76.3", "133.6", "0.4"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shown[i].getText().toString());
        }
    }

    @Test
    public void nuevoOpensForm() {
        Result result = result(new Intent());
        result.nuevobtn.performClick();
        assertEquals(Form.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cerrarGoesHome() throws Exception {
        Form form = launch();
        form.btncerrar.performClick();
        assertGoneHome(form);

        Result result = result(new Intent());
        result.btncerrar.performClick();
        assertGoneHome(result);
    }

    static void assertGoneHome(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Exact equality means no flag other than NEW_TASK may be set on the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void enviarSavesScreenshot() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "EficienciaEnergetica.png");
        Result result = result(new Intent());
        result.enviar.performClick();
        assertEquals("Guardado", ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(file.toPath());
        // Bytes 1 to 3 of the standard PNG signature are the ASCII letters "PNG". The decode below
        // checks that a whole image follows.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        // A folder in the file's place makes saving fail.
        file.delete();
        // mkdirs makes a directory at the PNG's path, so writing the file there cannot succeed.
        file.mkdirs();
        result.enviar.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermission() {
        Result result = result(new Intent());
        PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The callbacks below must pass back this same request code.
        assertEquals(1000, request.requestCode);

        result.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permiso aceptado", ShadowToast.getTextOfLatestToast());
        // Granting leaves Result open, while the denial below finishes it.
        assertFalse(result.isFinishing());

        result.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permiso denegado", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }
}
