/*
 * Declares state for certificate-request actions: a context, three VolleyService references, one
 * IResultado callback, resources and a circular progress bar; no constructor or method here sets
 * or reads them.
 */
package com.quaratia.sistemas.autogestion.SolicitudCertificados;

import android.content.Context;
import android.content.res.Resources;

import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.VolleyService;

public class AccionSolicitud
{

    private Context mCtx;

    private VolleyService mVolleyGuardar,mVolleyEliminar , mVolleyListar;
    private IResultado resultadoConfirmacion;

    private Resources rs;

    private BarraProgresoCircular barraCircular;

}
