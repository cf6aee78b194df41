package com.quaratia.sistemas.autogestion.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quaratia.sistemas.autogestion.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Aqui se indica la logica para imprimir la notificacion en el dispositivo cuando se recibe el mensaje de firebase.
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String CANAL = "notificaciones";

    private String accionClick;
    private String pkNotificacion;

    // Recibe el mensaje de firebase y genera la notificacion correspondiente
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only messages with a notification payload are expected here. For a data-only message,
        // getNotification() returns null.
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        Log.d(TAG, "Notification Message Data: " + remoteMessage.getData());
        Log.d(TAG, "Notification Message Click action: " + remoteMessage.getNotification().getClickAction());


        // Kept in a field because manejarNotificacion uses it as the action of the Intent opened
        // on tap.
        accionClick = remoteMessage.getNotification().getClickAction();

        manejarNotificacion(remoteMessage.getNotification().getBody() , remoteMessage.getNotification().getTitle() , remoteMessage.getNotification().getColor(), remoteMessage.getData());

    }

    // Hands each new device token to the server with the stored user key, and keeps it for
    // LoginFragment to send again after each login: it may come before anyone has logged in.
    @Override
    public void onNewToken(String token) {
        SharedPreferences sharedPreferences = getSharedPreferences("datos_personales", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("token", token).apply();
        new AccionToken(getApplicationContext()).enviarToken(sharedPreferences.getString("pkusuario_web", ""), token);
    }

    /**
     * Este metodo se encarga de generar el mensaje utilizando como plantilla el layout de android
     * @param descripcion mensaje contenido
     * @param titulo titulo del mensaje
     * @param colorNotificacion color del recuadro
     * @param data datos del mensaje, incluye la clave de la notificacion
     */
    private void manejarNotificacion(String descripcion, String titulo, String colorNotificacion, Map<String, String> data) {

        Intent intent = new Intent(accionClick);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key comes from the data payload; if it is absent, the extra is null.
        intent.putExtra("pknotificacion", data.get("pknotificacion"));

        // Intents that differ only in extras resolve to the same PendingIntent, so the request
        // code comes from the pknotificacion: each notification opens with its own.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, String.valueOf(data.get("pknotificacion")).hashCode() /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name, and throws on
        // anything else. A message without a color keeps the default one.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CANAL)
                        .setSmallIcon(R.mipmap.icono_uaa)
                        .setContentTitle(titulo)
                        .setContentText(descripcion)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(descripcion))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(colorNotificacion != null ? Color.parseColor(colorNotificacion) : NotificationCompat.COLOR_DEFAULT)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later drop a notification whose channel does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL, getString(R.string.menu_notificaciones), NotificationManager.IMPORTANCE_DEFAULT));

        // A fresh id per message lets notifications stack instead of replacing each other.
        notificationManager.notify(crearId() /* ID of notification */, notificationBuilder.build());

    }

    /**
     * Este metodo crea un id para la notificacion a partir de la fecha y hora actual
     * @return un entero con un codigo para la notificacion
     */
    public int crearId(){

        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
    }

}
