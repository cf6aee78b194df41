/*
 * Shows the message history of one procedure, chosen by the "pktramite" argument, in an
 * AlertDialog, and lets the user send a text with an attached file path or open a message's
 * attachment. onCreateDialog reads the arguments, and inicializar shows a spinner and asks
 * AccionTramites to load the chat. On success, levantarChat parses the list with ListaMensajeChat
 * and mostrar builds the window around MensajeAdapter. Tapping a downloadable row asks for a link
 * through a second callback and opens it in an outside app. Attaching runs through a storage
 * permission check and the system file chooser, and onActivityResult stores the path in
 * rutaArchivo for the next send.
 */
package com.quaratia.sistemas.autogestion.GestionConsultas.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.GestionConsultas.AccionTramites;
import com.quaratia.sistemas.autogestion.R;
import com.quaratia.sistemas.autogestion.Volley.IResultado;
import com.quaratia.sistemas.autogestion.Volley.RealPathUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase encargada de montar una vista que permita visualizar
 * el "chat" de la conversación entre usuario y funcionario.
 */
public class ChatDialogFragment extends DialogFragment {
    /**
     * Procedure key sent with the chat load and with every new message; stays 0 when no arguments
     * were given.
     */
    private int pkTramite;
    /**
     * Built in inicializar with the chat-list callback and reused by insertarNuevoMensaje to send
     * messages.
     */
    private AccionTramites accion;
    private Activity mAct;
    /**
     * The visible chat window. Dismissing it also dismisses this fragment, through the listener
     * set in mostrar.
     */
    private AlertDialog objAlertDialog;
    private Context mCtx;
    /**
     * Filled by levantarChat. mostrar and the row click handler read it, so it stays null until a
     * load answers with estado 1.
     */
    private ArrayList<MensajeChat> listaMensajes;
    private Resources resources;
    /**
     * Bound in mostrar, so it is null until the chat window exists.
     */
    private EditText editTextMensajeEnviar;
    /**
     * Shown once in inicializar and closed in every branch of both result handlers.
     */
    private BarraProgresoCircular barraCircular;
    /**
     * Decides whether mostrar shows the row with the text field and the send and attach buttons.
     */
    private boolean mostrarMensajeParaEnviar;
    private IResultado mResultMensajesChat;
    private IResultado mResultObtenerLink;
    private Uri fileUri; // uri del archivo seleccionado
    /**
     * Request code that onActivityResult matches for the file chooser's answer.
     */
    private static final int REQUEST_GALLERY = 200;
    /**
     * Request code for the storage permission request made in solicitarPermisos.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Path of the chosen attachment; empty means none. Set in onActivityResult and passed as it is
     * to each send.
     */
    private String rutaArchivo = "";

    /**
     * Returns an instance with no arguments. Callers set "pktramite" and
     * "mostrar_mensaje_para_enviar" with setArguments before showing it, or the defaults of 0 and
     * hidden apply.
     */
    public static ChatDialogFragment newInstance() {
        return new ChatDialogFragment();
    }

    /**
     * Reads the arguments and starts loading the chat. Without a bundle, pkTramite stays 0 and the
     * send row stays hidden. The chat window is a separate AlertDialog built in mostrar() once the
     * response arrives; closing it dismisses this fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pkTramite = bundle.getInt("pktramite");
            mostrarMensajeParaEnviar = bundle.getBoolean("mostrar_mensaje_para_enviar");
        }
        mAct = getActivity();
        resources = mAct.getResources();
        mCtx = getContext();
        // Must come after the assignments above, because inicializar builds the spinner and
        // request with mCtx, and later callbacks read resources.
        inicializar();
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Shows the spinner, defines the two result handlers, then starts the chat load. The response
     * arrives later at mResultMensajesChat.
     */
    private void inicializar() {
        barraCircular = new BarraProgresoCircular(mCtx);
        barraCircular.mostrar();

        mResultMensajesChat = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                // The spinner is closed first so it goes even if the fragment was removed
                // meanwhile. Without this guard, mostrar would build its dialog with a null
                // getActivity().
                if (!isAdded()) return;
                levantarChat(response);
            }

            // A JSON array answer is not expected here; as with an error, only the spinner is
            // closed and no window opens.
            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        // Receives answers to link lookups started by obtenerLink and hands successful ones to
        // mostrarLink.
        mResultObtenerLink = new IResultado() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                barraCircular.cerrar();
                if (!isAdded()) return;
                mostrarLink(response);
            }

            @Override
            public void notificarExito(String requestType, JSONArray response) {
                barraCircular.cerrar();
            }

            @Override
            public void notificarError(String requestType, VolleyError error) {
                barraCircular.cerrar();
            }
        };

        accion = new AccionTramites(mCtx, mResultMensajesChat);
        accion.levantarChat(pkTramite);
    }

    /**
     * estado 1 passes "link" to descargarArchivo; any other estado shows the missing-file toast. A
     * missing key is only logged.
     */
    private void mostrarLink(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            if (estado == 1) {
                String link = response.getString("link");
                descargarArchivo(link);
            } else {
                Toast.makeText(
                        getContext(),
                        resources.getString(R.string.error_noexistearchivo),
                        Toast.LENGTH_LONG
                ).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty link gives the same toast as a failed lookup. Otherwise an ACTION_VIEW intent lets
     * the system choose an app for the URI.
     */
    private void descargarArchivo(String link) {
        if (!link.equals("")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            mAct.startActivity(intent);
        } else {
            Toast.makeText(
                    getContext(),
                    resources.getString(R.string.error_noexistearchivo),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Only estado 1 builds the list and opens the window. Any other value, or a missing key,
     * leaves nothing on screen, and the spinner has already closed.
     */
    private void levantarChat(JSONObject response) {
        try {
            int estado = response.getInt("estado");
            response.getString("mensaje");
            if (estado == 1) {
                JSONArray jsonListaMensajes = response.getJSONArray("lista_mensajes");
                listaMensajes = new ListaMensajeChat(jsonListaMensajes).getListaMensajes();
                mostrar();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the chat window from listaMensajes, so it must run after levantarChat has
     * filled the list.
     */
    public void mostrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = mAct.getLayoutInflater().inflate(R.layout.chat_dialog, null);
        ListView listViewChat = v.findViewById(R.id.lvChat);
        // Looks up the message by row position, which matches the adapter because both use the
        // same list. Any exception is only logged.
        listViewChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                    MensajeChat mensajeChat = listaMensajes.get(position);
                    obtenerLink(mensajeChat);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
        MensajeAdapter mensajeAdapter = new MensajeAdapter(mAct, listaMensajes);
        listViewChat.setAdapter(mensajeAdapter);
        LinearLayout llMensajeEnviar = v.findViewById(R.id.llMensajeEnviar);
        // When hidden, the send and attach buttons inside this row cannot be tapped.
        llMensajeEnviar.setVisibility(mostrarMensajeParaEnviar ? View.VISIBLE : View.GONE);

        ImageView imgEnviarMensaje = (ImageView) v.findViewById(R.id.btnEnviarMensaje);
        imgEnviarMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertarNuevoMensaje();
            }
        });


        ImageView imgAdjuntarArchivo = (ImageView) v.findViewById(R.id.btnAdjuntarArchivo);
        imgAdjuntarArchivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               seleccionarArchivo();

            }
        });


        // Kept in a field so insertarNuevoMensaje can read the typed text.
        editTextMensajeEnviar = v.findViewById(R.id.etMensajeEnviar);

        builder.setView(v);
        builder.setTitle(R.string.titulo_mensajeria);
        // Dismisses the fragment directly; the dismiss listener below fires too when the window
        // closes.
        builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // However the chat closes (sending, Back), the fragment's own empty dialog goes too.
                dismiss();
            }
        });
        objAlertDialog = builder.create();
        objAlertDialog.show();
    }

    /**
     * Empty text blocks sending, even when a file is attached. Otherwise it sends the text with
     * the current rutaArchivo, clears the field and closes the window, which also closes the
     * fragment through the dismiss listener.
     */
    private void insertarNuevoMensaje() {
        String mensajeEnviar = editTextMensajeEnviar.getText().toString();
        if (!mensajeEnviar.isEmpty()) {
            accion.cargarNuevoMensaje(pkTramite, mensajeEnviar, rutaArchivo);
            limpiarCampos();
            objAlertDialog.dismiss();
        } else {
            Toast.makeText(mCtx, "Complete campos", Toast.LENGTH_LONG).show();
        }
    }

    private void limpiarCampos() {
        editTextMensajeEnviar.setText("");
    }

    /**
     * Only messages flagged downloadable make a request. It sends the message's link (its "msj"
     * value) through a new AccionTramites bound to mResultObtenerLink, so the answer reaches
     * mostrarLink.
     */
    private void obtenerLink(MensajeChat mensajeChat){
        if (mensajeChat.getHabilitarDescargaArchivo()){
            AccionTramites accionTramites = new AccionTramites(mCtx, mResultObtenerLink);
            accionTramites.obtenerEnlace( mensajeChat.getLink());
         }
    }

    // ----------------------- PERMISOS --------------------------
    private void seleccionarArchivo() {
        // With write permission the chooser opens at once. Without it, permission is requested on
        // the host activity and the chooser does not open on this tap.
        if (verificarPermisos()) {
            mostrarSelectorArchivos();
        } else {
            solicitarPermisos();
        }
    }

    private boolean verificarPermisos() {
        int permissionWrite = ContextCompat.checkSelfPermission(
                mAct,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return permissionWrite == PackageManager.PERMISSION_GRANTED;
    }

    private void mostrarSelectorArchivos(){
        // Accepts any MIME type. The fragment's own startActivityForResult sends the answer to
        // this class's onActivityResult with REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*"); // cualquier tipo de archivo
        startActivityForResult(Intent.createChooser(intent, "Seleccione un archivo..."), REQUEST_GALLERY);
    }

    private void solicitarPermisos() {
        // When a rationale is due, a toast is shown before the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                mAct,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(mAct, "Por favor, dar permisos.", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(
                mAct,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser or any other request code leaves rutaArchivo unchanged.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            try {
                fileUri = data.getData(); // uri del archivo elegido
                // Converts the content URI into a file path. A NullPointerException, for example
                // from missing data, is logged and the earlier path is kept.
                rutaArchivo = RealPathUtil.getRealPath(getContext(), fileUri);
                Log.d("File Path : "," " +rutaArchivo);
                Toast.makeText(mCtx, "Seleccionó un archivo.", Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


}
