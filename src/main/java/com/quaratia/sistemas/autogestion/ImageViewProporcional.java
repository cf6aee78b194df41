/*
 * Sizes the image to the full width the parent offers and a height that keeps the drawable's
 * proportions. Without a drawable it measures like a normal ImageView.
 */
package com.quaratia.sistemas.autogestion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageViewProporcional extends ImageView{

    public ImageViewProporcional(Context context){super(context);}

    public ImageViewProporcional(Context context, AttributeSet attrs){super(context,attrs);}

    public ImageViewProporcional(Context context, AttributeSet attrs, int defStyleAttr){super(context,attrs,defStyleAttr);}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        Drawable d = getDrawable();
        if (d != null){
            // alto proporcional al ancho disponible segun la relacion de aspecto de la imagen
            int ancho = View.MeasureSpec.getSize(widthMeasureSpec);
            // For a 400 by 200 drawable and a width of 1080, alto is 200 * 1080 / 400 = 540;
            // integer division drops any fraction.
            int alto = d.getIntrinsicHeight() * ancho / d.getIntrinsicWidth();
            setMeasuredDimension(ancho, alto);
        }
        else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
