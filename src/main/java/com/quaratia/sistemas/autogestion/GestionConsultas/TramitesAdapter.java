/*
 * Feeds a list of Tramite to a ListView, drawing each row from item_consulta with a title, a date
 * and a status label whose color follows the numeric status. Each row has two buttons. One opens
 * ChatDialogFragment through the Activity's support FragmentManager. The other creates a
 * SeguimientoTramiteDialog, which loads and shows the tracking history by itself.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quaratia.sistemas.autogestion.GestionConsultas.Chat.ChatDialogFragment;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class TramitesAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Tramite> listaTramites;
    private Activity act;
    /**
     * Taken once in the constructor, which requires act to be an AppCompatActivity, or the cast
     * throws ClassCastException.
     */
    private FragmentManager fragmentManager;

    /**
     * Status code that marks a request as finished. mostrarDialog compares the estado value
     * against it, not getEstaFinalizado.
     */
    final int ESTADO_TRAMITE_FINALIZADO = 3;

    public TramitesAdapter(Activity act, ArrayList<Tramite> listaTramites) {
        this.listaTramites = listaTramites;
        layoutInflater = LayoutInflater.from(act);
        this.act = act;
        fragmentManager = ((AppCompatActivity) act).getSupportFragmentManager();
    }

    @Override
    public int getCount() {
        return listaTramites.size();
    }

    @Override
    public Object getItem(int i) {
        return listaTramites.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        // A new row is inflated on each call and the recycled view is ignored, so each row gets
        // its own listeners bound to its own Tramite.
        view = layoutInflater.inflate(R.layout.item_consulta, null);

        // Declared final so the click listeners below can capture this row's Tramite.
        final Tramite oTramite = listaTramites.get(position);

        TextView tvTitulo = (TextView) view.findViewById(R.id.tvTituloConsulta);
        TextView tvFecha = (TextView) view.findViewById(R.id.tvFechaConsulta);
        TextView tvEstadoTramite = (TextView) view.findViewById(R.id.tvEstadoConsulta);
        Button btnVerMensaje = (Button) view.findViewById(R.id.btnVerChat);
        Button btnVerSeguimiento = (Button) view.findViewById(R.id.btnSeguimiento);

        //Según el estado obtendremos el color de la etiqueta
        int idColor = 0;
        // Status codes 0 to 3 map to the pendiente, vista, iniciada and finalizada colors, and
        // idColor stays 0 for any other code.
        switch (oTramite.getEstado()) { //0-1-2-3
            case 0:

                idColor = R.color.color_consulta_pendiente;
                break;

            case 1:
                idColor = R.color.color_consulta_vista;
                break;

            case 2:
                idColor = R.color.color_consulta_iniciada;
                break;

            case 3:
                idColor = R.color.color_consulta_finalizada;
                break;

            default:
                break;
        }

        //Setea los valores en los componentes del ítem
        tvEstadoTramite.setText(oTramite.getEstadoTramite());

        tvEstadoTramite.setTextColor(ContextCompat.getColor(act, idColor));
        tvFecha.setText(oTramite.getFechaCreacion());
        tvTitulo.setText(oTramite.getTituloTramite());

        btnVerMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarDialog(oTramite);
            }
        });

        btnVerSeguimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarSeguimiento(oTramite);
            }
        });

        return view;
    }

    private void mostrarDialog(Tramite oTramite) {

        Bundle bundle = new Bundle();
        bundle.putInt("pktramite", oTramite.getPkTramite());
        // The chat is told to offer sending a message unless estado equals 3. For example, estado
        // 2 gives true and estado 3 gives false.
        bundle.putBoolean("mostrar_mensaje_para_enviar", oTramite.getEstado() != ESTADO_TRAMITE_FINALIZADO);
        DialogFragment chat = ChatDialogFragment.newInstance();
        chat.setArguments(bundle);
        // "Chat" is the fragment tag under which the dialog is added.
        chat.show(fragmentManager, "Chat");

    }

    private void mostrarSeguimiento(Tramite oTramite) {

        // The instance is not kept. Its constructor starts the request, and the dialog appears by
        // itself once a valid response arrives.
        new SeguimientoTramiteDialog(act, oTramite.getPkTramite());


    }

}
