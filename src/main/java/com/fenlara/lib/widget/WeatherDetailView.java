/*
 * Weather forecast row for one day. The first two constructors inflate its layout. setData then
 * fills the icon, minimum and maximum temperatures, weekday and condition text from a
 * WeatherForecastCondition. The icon is handed to AssetHelper to load into the icon view, while
 * the text views are set directly. The third constructor skips inflation so a subclass can supply
 * its own layout and still use str_degree.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.weather.WeatherForecastCondition;

import java.net.MalformedURLException;

public class WeatherDetailView extends LinearLayout 
{
    private static final String TAG = "WeatherDetailView";
    /**
     * Degree sign appended to every temperature, both here and in the subclass.
     */
    protected static final String str_degree = "\u00b0";
    private AssetHelper assetHelper;

    public WeatherDetailView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.weather_detail, this);
        assetHelper = AssetHelper.getInstance(context);
    }

    public WeatherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.weather_detail, this);
        assetHelper = AssetHelper.getInstance(context);
    }

    // used by subclasses that inflate their own layout
    public WeatherDetailView(Context context, AttributeSet attrs,
            boolean b) {
        // The boolean only selects this overload; its value is never read.
        super(context, attrs);
        assetHelper = AssetHelper.getInstance(context);
    }

    public void setData(WeatherForecastCondition data, boolean useCelsius) throws MalformedURLException {
        Log.d(TAG, "Setting weather detail data: " + data.toString());
        // The icon request comes before the text fields, so an exception from it leaves
        // temperatures, day and condition unchanged.
        assetHelper.fetchBitmapOnThread(getContext(), data.iconURL, (ImageView) findViewById(R.id.icon)); 
        setMinMax(data.tempMin, data.tempMax, useCelsius);
        
        TextView day = (TextView)findViewById(R.id.day);
        day.setText(data.dayofWeek);
        
        TextView condition = (TextView)findViewById(R.id.condition);
        condition.setText(data.condition);
    }

    private void setMinMax(int minTemp, int maxTemp, boolean celsius) {
        // Each label is the resource text, a space, the number and a degree sign; for example,
        // tempMin 12 gives the meteo_tmin text followed by " 12°".
        String min = getResources().getString(R.string.meteo_tmin);
        min += " " + minTemp + str_degree;
        
        String max = getResources().getString(R.string.meteo_tmax);
        max += " " + maxTemp  + str_degree;
        
        TextView minText = (TextView)findViewById(R.id.min);
        minText.setText(min);
        TextView maxText = (TextView)findViewById(R.id.max);
        maxText.setText(max);
    }
}
