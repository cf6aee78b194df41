/*
 * Feeds the chat ListView from a MensajeChat list it holds by reference, and picks one of two row
 * layouts by the message's origin. Origin 0 uses the own-message layout with a seen mark; any
 * other value, such as 1, uses the external layout. getView inflates a new row on every call.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.Chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

/**
 * Clase del modo "Adapter" para mostrar los mensajes enviados o recibidos
 * en la clase que montará la vista del "chat" del dialogo.
 */

public class MensajeAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The same list the fragment indexes on row clicks, so a row's position and its message always
     * match.
     */
    private ArrayList<MensajeChat> listaMensajes;
    private Activity mAct;
    private Context mCtx;

    public MensajeAdapter(Activity mAct, ArrayList<MensajeChat> listaMensajes) {
        this.listaMensajes = listaMensajes;
        layoutInflater = LayoutInflater.from(mAct);
        this.mAct = mAct;
    }

    @Override
    public int getCount() {
        return listaMensajes.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so the two layouts need no view-type handling.
        MensajeChat mensajeChat = listaMensajes.get(position);
        View v;
        if (mensajeChat.getOrigen() == 0) {
            v = layoutInflater.inflate(R.layout.item_chat_propio, null);

            TextView tvNombreUsuario = v.findViewById(R.id.tvNombre);
            TextView tvMensaje = v.findViewById(R.id.tvMensaje);
            TextView tvFechaHora = v.findViewById(R.id.tvFechaHora);
            TextView tvMarcadoVisto = v.findViewById(R.id.tvMarcadoVisto);

            // The seen mark starts hidden for every row. Boolean.TRUE.equals below treats a null
            // fueVisto, left by a failed parse, as not seen.
            tvMarcadoVisto.setVisibility(View.GONE);

            tvMensaje.setText(mensajeChat.getMensaje());
            tvFechaHora.setText(mensajeChat.getFechaHora());
            tvNombreUsuario.setText(mensajeChat.getNombreUsuario());
            if (Boolean.TRUE.equals(mensajeChat.getFueVisto())) {
                tvMarcadoVisto.setVisibility(View.VISIBLE);
            }
        } else {
            // This layout has no seen mark, so fueVisto is ignored for messages from the other
            // side.
            v = layoutInflater.inflate(R.layout.item_chat_externo, null);
            TextView tvMensaje = v.findViewById(R.id.tvMensaje);
            TextView tvNombreUsuario = v.findViewById(R.id.tvNombre);
            TextView tvFechaHora = v.findViewById(R.id.tvFechaHora);

            tvMensaje.setText(mensajeChat.getMensaje());
            tvNombreUsuario.setText(mensajeChat.getNombreUsuario());
            tvFechaHora.setText(mensajeChat.getFechaHora());
        }
        return v;
    }
}
