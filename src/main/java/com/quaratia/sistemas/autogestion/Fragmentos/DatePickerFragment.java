/*
 * Shows a system date dialog that opens on today's date and is limited by a minimum and a maximum.
 * These are read as epoch-millisecond longs from the arguments Bundle under "fecha_minima" and
 * "fecha_maxima". The chosen date goes to the listener given to newInstance, not to this class's
 * own onDateSet.
 */
package com.quaratia.sistemas.autogestion.Fragmentos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Stay 0 when no arguments Bundle was set.
     */
    private long fechaMinimaEnLong;
    private long fechaMaximaEnLong;

    private DatePickerDialog.OnDateSetListener listener;


    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener){
        DatePickerFragment picker = new DatePickerFragment();
        picker.setListener(listener);
        return picker;
    }


    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle b = getArguments();
        if(b!=null){

            fechaMinimaEnLong = b.getLong("fecha_minima");
            fechaMaximaEnLong = b.getLong("fecha_maxima");

        }

        // The initial selection is the current date in the device's default time zone.
        final Calendar c = Calendar.getInstance();
        final int anio = c.get(Calendar.YEAR);
        final int mes = c.get(Calendar.MONTH);
        final int dia = c.get(Calendar.DAY_OF_MONTH);
        // Passes the stored listener, so the picked date reaches the caller rather than onDateSet
        // below.
        DatePickerDialog picker = new DatePickerDialog(getActivity(),listener,anio,mes,dia);
        picker.getDatePicker().setMinDate(fechaMinimaEnLong);
        picker.getDatePicker().setMaxDate(fechaMaximaEnLong);

        return picker;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }
}
