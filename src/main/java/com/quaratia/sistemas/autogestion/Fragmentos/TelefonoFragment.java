/*
 * Shows a fixed list of three phone entries and places a direct call to the one tapped. The click
 * handler stores the tapped index in pos, then calls at once when CALL_PHONE is already granted or
 * otherwise asks for the permission. The permission result handler later reads the same pos, so
 * the index must be set before the request goes out. llamarTelefono is the single place that
 * builds and fires the call intent.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quaratia.sistemas.autogestion.Adapter.TelefonoAdapter;
import com.quaratia.sistemas.autogestion.Entidad.Telefono;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class TelefonoFragment extends Fragment {
    /**
     * Field that outlives the view, so it keeps its entries across view recreations; pos indexes
     * into it.
     */
    ArrayList<Telefono> listaTelefono = new ArrayList<>();
    /**
     * Index of the last tapped row, shared between the click handler and the permission result
     * handler.
     */
    int pos = 0;
    Context ctx;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;


    public static TelefonoFragment newInstance() {
        return new TelefonoFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.telefono_fragment, container,false);

        ListView lv = (ListView) view.findViewById(R.id.lvTelefono) ;

        Telefono telefono1 = new Telefono("Sede Mar de Ajó", "02257", "400001");
        Telefono telefono2 = new Telefono("Sede Mar del Plata", "0223", "4000002");
        Telefono telefono3 = new Telefono("Sede Dolores", "02245", "400003");

        // Clearing first matters because onCreateView runs again whenever the view is rebuilt, for
        // example on returning from the back stack; without it the three entries would be appended
        // again and the list would grow to six, nine and so on.
        listaTelefono.clear();
        listaTelefono.add(telefono1);
        listaTelefono.add(telefono2);
        listaTelefono.add(telefono3);
        // The adapter gets this same list instance, so row positions match list positions and pos
        // can index listaTelefono directly.
        TelefonoAdapter adapter = new TelefonoAdapter(getActivity(),listaTelefono);
        ctx = getActivity();

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                 if (ContextCompat.checkSelfPermission(getActivity(),
                         Manifest.permission.CALL_PHONE)
                         != PackageManager.PERMISSION_GRANTED) {

                     // Permission is not granted

                     // Remember the chosen entry so it is called once the permission is granted
                     pos = position;
                     // No explanation needed; request the permission
                     ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

                 } else {

                     // Permission has already been granted
                     pos = position;
                     llamarTelefono();


                 }

             }
                                      }
        );

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the request code used in this class is handled; a result for any other code
            // does nothing.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llamarTelefono();

                } else {
                    System.out.println("El usuario ha rechazado el permiso");
                }
                return;
            }
        }
    }

    /**
     * Builds a tel: URI from the call number of the entry at pos; a tap on the second row sets pos
     * to 1 and dials that entry. ACTION_CALL starts the call without a dialer confirmation and
     * requires CALL_PHONE, which is why both callers check the permission first.
     */
    private void llamarTelefono() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+listaTelefono.get(pos).getNumeroLlamada()));
        startActivity(intent);
    }
}
