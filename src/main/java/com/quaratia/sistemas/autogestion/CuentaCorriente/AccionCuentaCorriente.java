/*
 * Builds and posts the tesorería requests for the signed-in student and, when used with the
 * one-argument constructor, reports their outcome as toasts. Each request method reads the "pkic"
 * value from the "datos_personales" preferences and puts it in a string map with an accion. Gson
 * turns the map into JSON text, which becomes a JSONObject sent as a POST through VolleyService.
 * The two-argument constructor hands every reply to the caller's IResultado instead, so the screen
 * that built this object decides what to do with the answer.
 */
package com.quaratia.sistemas.autogestion.CuentaCorriente;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccionCuentaCorriente {

    private Context mCtx;
    private IResultado mResultCuentaCorriente;
    private VolleyService mVolleyCuentaCorriente;

    /**
     * Uses its own callback, which toasts the server's mensaje on success or a generic error
     * string on failure; array replies are ignored.
     */
    public AccionCuentaCorriente(Context ctx) {
        mCtx = ctx;
        inicializar();
    }

    /**
     * The caller's callback receives every reply, both successes and errors.
     */
    public AccionCuentaCorriente(Context ctx, IResultado resultadoObtenido) {
        mCtx = ctx;
        mResultCuentaCorriente = resultadoObtenido;
        mVolleyCuentaCorriente = new VolleyService(mResultCuentaCorriente, mCtx);
    }

    private void inicializar() {
        mResultCuentaCorriente = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                mostrarMensaje(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {

            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                Toast.makeText(mCtx, R.string.mensaje_error_operacion, Toast.LENGTH_LONG).show();
            }
        };

        mVolleyCuentaCorriente = new VolleyService(mResultCuentaCorriente, mCtx);
    }

    public void obtenerCuotasHonor() {

        Map<String, String> registro = new HashMap<>();
        Gson gson = new Gson();
        String json;
        JSONObject jsonObject;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // A missing "pkic" sends an empty string.
            registro.put("pkinscripcion_carrera", sp.getString("pkic", ""));
            registro.put("accion", "comp_honor");

            json = gson.toJson(registro);
            jsonObject = new JSONObject(json);
            mVolleyCuentaCorriente.recibirObjetoJSON("POST", "https://campus.example/app/tesoreria/mod_tesoreria_app.php", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void obtenerSaldoCuenta() {
        Map<String, String> registro = new HashMap<>();
        Gson gson = new Gson();
        String json;
        JSONObject jsonObject;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            // Unlike the other calls, this one uses the key pkinscripcion, sends no accion and
            // posts to a separate endpoint.
            registro.put("pkinscripcion", sp.getString("pkic", ""));

            json = gson.toJson(registro);
            jsonObject = new JSONObject(json);
            mVolleyCuentaCorriente.recibirObjetoJSON("POST", "https://campus.example/app/tesoreria/sumasaldo.php", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void generarConceptosHonor(String listaCuotas) {

        Map<String, String> registro = new HashMap<>();
        Gson gson = new Gson();
        String json;
        JSONObject jsonObject;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            registro.put("pkinscripcion_carrera", sp.getString("pkic", ""));
            registro.put("accion", "crear_concepto");
            // listaCuotas is put in as one string value, so the server receives the JSON array
            // text inside the data field rather than a nested array.
            registro.put("data", listaCuotas);

            json = gson.toJson(registro);
            jsonObject = new JSONObject(json);
            mVolleyCuentaCorriente.recibirObjetoJSON("POST", "https://campus.example/app/tesoreria/mod_tesoreria_app.php", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void obtenerPlanPagos() {

        Map<String, String> registro = new HashMap<>();
        Gson gson = new Gson();
        String json;
        JSONObject jsonObject;

        try {
            SharedPreferences sp = mCtx.getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
            registro.put("pkinscripcion_carrera", sp.getString("pkic", ""));
            registro.put("accion", "plan_pagos");

            json = gson.toJson(registro);
            jsonObject = new JSONObject(json);
            mVolleyCuentaCorriente.recibirObjetoJSON("POST", "https://campus.example/app/tesoreria/mod_tesoreria_app.php", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response makes getString throw NullPointerException, which is caught here like a
     * missing mensaje key; in either case no toast is shown.
     */
    private void mostrarMensaje(JSONObject response) {
        try {
            String mensaje = response.getString("mensaje");
            Toast.makeText(mCtx, mensaje, Toast.LENGTH_LONG).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
