package com.quaratia.sistemas.autogestion.Entidad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the passwords the way the server stores them.
 */
public class Encriptacion {

    /**
     * The MD5 of the text as 32 lower-case hexadecimal digits.
     */
    public static String obtenerMD5(String texto) {
        try {
            byte[] resumen = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : resumen)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
