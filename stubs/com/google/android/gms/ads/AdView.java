// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView, used so the app
// runs without the ad SDK; it contacts no network. After loadAd it shows a plain "Ad" bar of its
// AdSize; once destroyed it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private boolean loaded, destroyed;

    public AdView(Context context){
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }
    public void setAdUnitId(String adUnitId){
        // * No ad service, the id is not used
    }
    public void setAdSize(AdSize adSize){
        this.adSize = adSize;
        requestLayout();
    }
    public void loadAd(AdRequest adRequest){
        loaded = true;
        requestLayout();
        invalidate();
    }
    public void pause(){
        // * Nothing runs, so the state stays as it is
    }
    public void resume(){
        // * Nothing runs, so the state stays as it is
    }
    public void destroy(){
        destroyed = true;
        requestLayout();
        invalidate();
    }
    private boolean showing(){
        return loaded && !destroyed && adSize != null;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(!showing()){
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.widthDp * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.heightDp * density), heightMeasureSpec));
    }
    @Override
    protected void onDraw(Canvas canvas){
        if(!showing()){
            return;
        }
        paint.setColor(Color.DKGRAY); // * Bar
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE); // * Label
        paint.setTextSize(getHeight() / 2f);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
