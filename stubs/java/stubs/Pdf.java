/*
 * Writes five PDF objects and notes each one's offset for the xref table, dropping backslashes and
 * parentheses from the text instead of escaping them.
 */
package stubs;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the school's server (see Servidor).
 * Makes a one-page PDF that shows a line of text, for the documents the server hands out.
 */
public class Pdf {

    public static byte[] crear(String texto) {
        String seguro = texto.replace("\\", "").replace("(", "").replace(")", "");
        String contenido = "BT /F1 18 Tf 72 720 Td (" + seguro + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicion : posiciones)
            pdf.append(String.format("%010d 00000 n \n", posicion));
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
