package com.quaratia.sistemas.autogestion;

/**
 * Text helpers for searches and for lists shown as text.
 */
public class Cadena {

    /**
     * Maps each accented vowel, Ñ/ñ and Ü/ü to its plain letter. A null input returns null.
     */
    public static String eliminarAcentos(String str) {
        if (str == null)
            return null;
        char[] array = str.toCharArray();
        for (int i = 0; i < array.length; i++) {
            int pos = "ÁáÉéÍíÓóÚúÑñÜü".indexOf(array[i]);
            if (pos > -1) array[i] = "AaEeIiOoUuNnUu".charAt(pos);
        }
        return new String(array);
    }

    /**
     * Removes the brackets that List.toString() puts around its items.
     */
    public static String quitarCorchetes(String str) {
        return str.replace("[", "").replace("]", "");
    }
}
