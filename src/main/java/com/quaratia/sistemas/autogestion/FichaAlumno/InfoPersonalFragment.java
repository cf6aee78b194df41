/*
 * Displays a student's personal, address and contact fields as plain text, with no colouring. It
 * follows the same lifecycle as the academic fragment. The student is set directly or restored
 * from the JSON arguments in onCreate. onCreateView looks up the text views, and only then does
 * cargarDatos copy the getters into them.
 */
package com.quaratia.sistemas.autogestion.FichaAlumno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.quaratia.sistemas.autogestion.Entidad.Alumno;
import com.quaratia.sistemas.autogestion.R;

/**
 * Shows personal, address and contact data of one Alumno, set through newInstance or setoAlumno
 * before the view is created. newInstance also keeps it in the arguments Bundle, read back when
 * the fragment is rebuilt.
 */
public class InfoPersonalFragment extends Fragment {

    private Alumno oAlumno;
    /**
     * Package-private view references, assigned only in onCreateView, so they stay null until the
     * view has been inflated.
     */
    TextView textViewEstadoCivil;
    TextView textViewFechaNacimiento;
    TextView textViewLugarNacimiento;
    TextView textViewNacionalidad;
    TextView textViewDomicilio;
    TextView textViewLocalidad;
    TextView textViewPiso;
    TextView textViewDepartamento;
    TextView textViewTelefono;
    TextView textViewCelular;
    TextView textViewMail;

    TextView textViewSexo;

    /**
     * Changing the student after the view exists is not shown until onCreateView runs again.
     */
    public void setoAlumno(Alumno oAlumno) {
        this.oAlumno = oAlumno;
    }

    public static InfoPersonalFragment newInstance(Alumno oAlumno)
    {
        InfoPersonalFragment mInfoPersonalFragment = new InfoPersonalFragment();

        mInfoPersonalFragment.setoAlumno(oAlumno);
        Bundle args = new Bundle();
        // Stored under "alumno", the key onCreate reads when the fragment is rebuilt without its
        // direct reference.
        args.putString("alumno", new Gson().toJson(oAlumno));
        mInfoPersonalFragment.setArguments(args);

        return mInfoPersonalFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The JSON copy is parsed only when no student was set directly, so a direct setoAlumno
        // call before onCreate wins.
        if (oAlumno == null && getArguments() != null)
            oAlumno = new Gson().fromJson(getArguments().getString("alumno"), Alumno.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infopersonal_fragment, container, false);

        //Info Personal
        textViewEstadoCivil = (TextView) view.findViewById(R.id.tvInfoEstadoCivil);
        textViewFechaNacimiento = (TextView) view.findViewById(R.id.tvInfoFechaNacimiento);
        textViewLugarNacimiento = (TextView) view.findViewById(R.id.tvInfoLugarNacimiento);
        textViewNacionalidad = (TextView) view.findViewById(R.id.tvInfoNacionalidad);

        // Info Domicilio
        textViewDomicilio = (TextView) view.findViewById(R.id.tvInfoDomicilio);
        textViewLocalidad = (TextView) view.findViewById(R.id.tvInfoLocalidad);
        textViewPiso = (TextView) view.findViewById(R.id.tvInfoPiso);
        textViewDepartamento = (TextView) view.findViewById(R.id.tvInfoDepartamento);

        // Info Contacto
        textViewTelefono = (TextView) view.findViewById(R.id.tvInfoTelefono);
        textViewCelular = (TextView) view.findViewById(R.id.tvInfoCelular);
        textViewMail = (TextView) view.findViewById(R.id.tvInfoMail);
        // Must run after the lookups above, because it writes into those views.
        cargarDatos();
        return view;
    }

    /**
     * With no student nothing is written and the layout defaults remain. The address is shown as
     * the single string getDomicilioCompleto returns; floor and apartment go to their own views.
     */
    private void cargarDatos(){

        if(oAlumno !=null){
            String domicilioCompleto = "";
            String localidad = "";

            domicilioCompleto = oAlumno.getDomicilioCompleto();
            localidad = oAlumno.getLocalidad();

            //Carga datos
            textViewEstadoCivil.setText(oAlumno.getEstadoCivil());
            textViewNacionalidad.setText(oAlumno.getNacionalidad());
            textViewLugarNacimiento.setText(oAlumno.getLugarNacimiento());
            textViewFechaNacimiento.setText(oAlumno.getFechaNacimiento());
            textViewDomicilio.setText(domicilioCompleto);
            textViewLocalidad.setText(localidad);
            textViewPiso.setText(oAlumno.getPiso());
            textViewDepartamento.setText(oAlumno.getDto());
            textViewTelefono.setText(oAlumno.getTelefono());
            textViewCelular.setText(oAlumno.getCelular());
            textViewMail.setText(oAlumno.getMail());
        }

    }
}
