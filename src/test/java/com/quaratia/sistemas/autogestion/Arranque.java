package com.quaratia.sistemas.autogestion;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quaratia.sistemas.autogestion.Actividades.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric, its host here: the stand-in server runs, the manifest's
 * launcher activity opens against it, and what it shows is saved to target/inicio.png.
 * Run with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends PruebaBase {

    @Test
    public void iniciar() throws IOException {
        LoginActivity login = abrirLogin();
        View pantalla = login.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        File archivo = new File("target/inicio.png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Servidor: " + servidor.direccion() + "; pantalla guardada en " + archivo.getAbsolutePath());
        assertTrue(archivo.length() > 0);
    }
}
