/*
 * Feeds a list of Banner items to an AdapterView, one row per banner, each showing a remote image
 * loaded asynchronously by Glide. getView reuses convertView when given, finds the image and
 * progress views, shows the progress bar, and starts a load whose listener hides the bar on
 * success or failure. The list is held by reference, so the caller's changes appear once the
 * adapter is told the data changed.
 */
package com.quaratia.sistemas.autogestion.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaratia.sistemas.autogestion.BarraProgresoCircular;
import com.quaratia.sistemas.autogestion.Entidad.Banner;
import com.quaratia.sistemas.autogestion.ImageViewProporcional;
import com.quaratia.sistemas.autogestion.R;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {
   String TAG="BannerAdapter";
    private LayoutInflater layoutInflater;
    private ArrayList<Banner> listaBanner;
    private ImageLoader imageLoader;
    private ImageViewProporcional imageBanner;
    private BarraProgresoCircular barraCircular;
    private Context mCtx;

    /**
     * Keeps the caller's list itself rather than a copy, and uses the Activity for both the
     * inflater and the stored context.
     */
    public BannerAdapter(Activity act, ArrayList<Banner> lb){

        listaBanner=lb;
        layoutInflater= LayoutInflater.from(act);
        mCtx=act;
    }

    @Override
    public int getCount() {
        return listaBanner.size();
    }

    @Override
    public Object getItem(int position) {
        return listaBanner.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.item_banner, parent, false);
        }

        imageBanner=convertView.findViewById(R.id.ivBanner);
        final ProgressBar pr=convertView.findViewById(R.id.pgCargando);

        // Made visible on every bind because a recycled row may still have the bar hidden from its
        // previous image.
        pr.setVisibility(View.VISIBLE);

      Glide.with(imageBanner.getContext())
                .load(listaBanner.get(position).getImagen()).listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              pr.setVisibility(View.GONE);
              // Returning false lets Glide continue its default handling, so on failure the error
              // drawable set below is still shown.
              return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              pr.setVisibility(View.GONE);
              return false;
          }
      })
                .error(R.drawable.bannererror)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .crossFade()
                .into(imageBanner);

        return convertView;
    }

}
