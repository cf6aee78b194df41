/*
 * Fills a table of read-only academic fields for one student and colours three of them by value.
 * The student arrives either through the setter or as JSON in the arguments. onCreate uses the
 * JSON copy only when no student was set directly. onCreateView must look up every TextView before
 * cargarDatos writes into them. Condition, faculty and documentation status each map known strings
 * to a colour resource and fall back to the normal colour when nothing matches.
 */
package com.quaratia.sistemas.autogestion.FichaAlumno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.R;

/**
 * Shows the academic record of one Alumno. The student is handed in through newInstance or
 * setoAlumno; newInstance also keeps it in the arguments Bundle, read back when the fragment is
 * rebuilt.
 */
public class InfoAlumnoFragment extends Fragment {

    /**
     * Stays null when neither setoAlumno nor the arguments supply a student; cargarDatos then
     * writes nothing, so every field keeps what the layout XML shows.
     */
    private Alumno oAlumno = null;

    /**
     * These view references are assigned only in onCreateView and read by cargarDatos, so they
     * always point into the most recently inflated view.
     */
    private TextView textViewMatricula;
    private TextView textViewPase;
    private TextView textViewArticulo7;
    private TextView textViewLegajo;
    private TextView textViewCicloIngreso;
    private TextView textViewSede;
    private TextView textViewCondicion;
    private TextView textViewPlan;
    private TextView textViewFacultad;
    private TextView textViewCarrera;
    private TextView textViewDocumentacion;
    private TextView textViewFechaInscripcion;
    private TextView textViewObligacionesAcademicas;

    /**
     * Stores the student before the view exists, and as JSON in the arguments so onCreate can
     * restore it after the system rebuilds the fragment; onCreateView reads it when the fragment is
     * displayed.
     */
    public static InfoAlumnoFragment newInstance(Alumno oAlumno)
    {
        InfoAlumnoFragment mInfoAlumnoFragment = new InfoAlumnoFragment();
        mInfoAlumnoFragment.setoAlumno(oAlumno);
        Bundle args = new Bundle();
        // The key "alumno" must match the one onCreate reads. The student is rebuilt from this
        // JSON after recreation, so only the fields Gson serializes survive a rebuild.
        args.putString("alumno", new Gson().toJson(oAlumno));
        mInfoAlumnoFragment.setArguments(args);

        return mInfoAlumnoFragment;
    }

    /**
     * A call made after onCreateView has run does not refresh the screen, because cargarDatos is
     * only invoked from onCreateView.
     */
    public void setoAlumno(Alumno oAlumno) {
        this.oAlumno = oAlumno;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A student handed in directly takes precedence over the arguments copy. After the system
        // recreates the fragment the field starts null again, so the JSON copy from newInstance is
        // parsed instead.
        if (oAlumno == null && getArguments() != null)
            oAlumno = new Gson().fromJson(getArguments().getString("alumno"), Alumno.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.infoalumno_fragment, container, false);

        TableLayout tblContenido = (TableLayout) view.findViewById(R.id.tblContenido);
        textViewArticulo7 = (TextView) view.findViewById(R.id.tvInfoArticulo7);
        textViewCarrera = (TextView) view.findViewById(R.id.tvInfoCarrera);
        textViewCondicion = (TextView) view.findViewById(R.id.tvInfoCondicion);
        textViewCicloIngreso = (TextView) view.findViewById(R.id.tvInfoCicloIngreso);
        textViewDocumentacion = (TextView) view.findViewById(R.id.tvInfoDocumentacion);
        textViewFechaInscripcion = (TextView) view.findViewById(R.id.tvInfoFechaInscripcion);
        textViewFacultad = (TextView) view.findViewById(R.id.tvInfoFacultad);
        textViewLegajo = (TextView) view.findViewById(R.id.tvInfoLegajo);
        textViewMatricula = (TextView) view.findViewById(R.id.tvInfoMatricula);
        textViewPase = (TextView) view.findViewById(R.id.tvInfoPase);
        textViewSede = (TextView) view.findViewById(R.id.tvInfoSede);
        textViewPlan = (TextView) view.findViewById(R.id.tvInfoPlan);
        textViewObligacionesAcademicas = (TextView) view.findViewById(R.id.tvObligacionesAcademicas);

        // Must stay after all the lookups above, since it writes text and colours into these
        // views.
        cargarDatos();


        return view;
    }

    /**
     * Each colour starts as color_normal and is replaced only when a switch matches. Any value
     * outside the listed cases is shown in the normal colour.
     */
    private void cargarDatos(){
        String facultad = "";
        int colorFacultad = ContextCompat.getColor(getContext(),R.color.color_normal);
        String condicionAcademica = "";
        int colorCondicion = ContextCompat.getColor(getContext(),R.color.color_normal);
        String obligacionesAcademicas = "";
        String estadoDocumentacion = "";
        int colorDocumentacion = ContextCompat.getColor(getContext(),R.color.color_normal);
        if(oAlumno!=null){

            // Passed finals over total courses, joined as text; for example 12 and 30 give "12 de
            // 30". The text is only set on its view at the end of the block.
            obligacionesAcademicas = oAlumno.getFinalesAprobados() + " de " + oAlumno.getCursadasTotales();
            textViewMatricula.setText(oAlumno.getMatricula());
            textViewCicloIngreso.setText(oAlumno.getCicloIngreso());
            textViewLegajo.setText(oAlumno.getLegajo());
            textViewFechaInscripcion.setText(oAlumno.getFechaInscripcion());
            textViewPase.setText(oAlumno.getPase());
            textViewArticulo7.setText(oAlumno.getArticulo7());
            textViewSede.setText(oAlumno.getSede());
            condicionAcademica = oAlumno.getCondicionAcademica();
            // Java string switches compare exactly, so only the uppercase values listed here
            // change the colour; "Activo" would keep color_normal.
            switch (condicionAcademica){
                case "ACTIVO":{
                    colorCondicion = ContextCompat.getColor(getContext(),R.color.color_condicion_activo);
                    break;
                }
                case "INACTIVO":{
                    colorCondicion = ContextCompat.getColor(getContext(),R.color.color_condicion_inactivo);
                    break;
                }
                case "GRADUADO":{
                    colorCondicion = ContextCompat.getColor(getContext(),R.color.color_condicion_graduado);
                    break;
                }
            }
            textViewCondicion.setText(oAlumno.getCondicionAcademica());
            textViewCondicion.setTextColor(colorCondicion);
            textViewPlan.setText(oAlumno.getPlan());
            facultad = oAlumno.getFacultad();
            // Faculty names must match exactly, including accented letters. "PSICOLOGÍA" gets the
            // psychology colour, while an unaccented "PSICOLOGIA" keeps color_normal.
            switch (facultad){
                case "DERECHO Y CIENCIAS SOCIALES":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_derecho);
                    break;
                }
                case "PSICOLOGÍA":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_psicologia);
                    break;
                }
                case "CIENCIAS ECONÓMICAS":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_economicas);
                    break;
                }
                case "HUMANIDADES":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_humanidades);
                    break;
                }
                case "INGENIERÍA":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_ingenieria);
                    break;
                }
                case "EXTENSIÓN":{
                    colorFacultad = ContextCompat.getColor(getContext(),R.color.color_facultad_extension);
                    break;
                }
            }
            textViewFacultad.setText(oAlumno.getFacultad());
            textViewFacultad.setTextColor(colorFacultad);
            textViewCarrera.setText(oAlumno.getCarrera());
            estadoDocumentacion = oAlumno.getEstadoDocumentacion();
            // Two states share the error colour: PENDIENTE and SIN DATOS. COMPLETA uses the ok
            // colour and NO REQUERIDA the info colour.
            switch (estadoDocumentacion){
                case "COMPLETA":{
                    colorDocumentacion = ContextCompat.getColor(getContext(),R.color.color_ok);
                    break;
                }
                case "PENDIENTE":{
                    colorDocumentacion = ContextCompat.getColor(getContext(),R.color.color_error);
                    break;
                }
                case "SIN DATOS":{
                    colorDocumentacion = ContextCompat.getColor(getContext(),R.color.color_error);
                    break;
                }
                case "NO REQUERIDA":{
                    colorDocumentacion = ContextCompat.getColor(getContext(),R.color.color_info);
                    break;
                }
            }
            textViewDocumentacion.setText(oAlumno.getEstadoDocumentacion());
            textViewDocumentacion.setTextColor(colorDocumentacion);
            textViewObligacionesAcademicas.setText(obligacionesAcademicas);
        }
    }
}
