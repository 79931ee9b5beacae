/*
 * Larger weather view for the current conditions. The XML constructor skips the parent's inflation
 * and inflates its own layout. setData then fills the icon, temperature, city, weekday, condition,
 * wind and humidity. The city comes from the forecast info and everything else from the current
 * condition. It uses the parent's degree sign but keeps its own AssetHelper, because the parent's
 * field is private.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.weather.WeatherCurrentCondition;
import com.fenlara.lib.weather.WeatherForecastInfo;

import java.net.MalformedURLException;

public class WeatherMainView extends WeatherDetailView {
    private final static String TAG = "WeatherMainView";
    
    private AssetHelper assetHelper;
    
    /**
     * The layout here comes from the parent's one-argument constructor, which inflates
     * weather_detail.
     */
    public WeatherMainView(Context context) {
        super(context);
        assetHelper = AssetHelper.getInstance(context);
    }
    
    public WeatherMainView(Context context, AttributeSet attrs) {
        // The three-argument parent constructor inflates nothing, so the weather_main layout below
        // is the only one in this view.
        super(context, attrs, false);
        LayoutInflater.from(context).inflate(R.layout.weather_main, this);
        assetHelper = AssetHelper.getInstance(context);
    }
    
    /**
     * An overload, not an override: its parameters differ, so the parent's setData stays callable
     * with a forecast condition.
     */
    public void setData(WeatherForecastInfo info, WeatherCurrentCondition data, boolean useCelsius) throws MalformedURLException {
        Log.d(TAG, "Setting weather main data: " + data.toString());
        
        assetHelper.fetchBitmapOnThread(getContext(), data.iconURL, (ImageView) findViewById(R.id.icon)); 
        setTemp(data.temp, useCelsius);
        
        TextView city = (TextView)findViewById(R.id.city);
        city.setText(info.city);
        
        TextView day = (TextView)findViewById(R.id.day);
        day.setText(data.dayofWeek);
        
        TextView condition = (TextView)findViewById(R.id.condition);
        condition.setText(data.condition);

        TextView wind = (TextView)findViewById(R.id.wind);
        wind.setText(data.wind);

        TextView humidity = (TextView)findViewById(R.id.humidity);
        humidity.setText(data.humidity);
    }

    private void setTemp(int temp, boolean celsius) {
        // Just the number and a degree sign, with no label: 21 gives "21°".
        String value = temp + str_degree;

        TextView text = (TextView)findViewById(R.id.temp);
        text.setText(value);
    }
}
