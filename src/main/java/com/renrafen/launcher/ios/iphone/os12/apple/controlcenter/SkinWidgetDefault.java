/*
 * Shows the current time, date, temperature and a weather icon in a launcher skin widget. Tapping
 * one of these views sends a request for the clock, weather or calendar protocol. onCreate sets
 * things up in a fixed order: a time-tick receiver, the layout, the view lookup, fonts, the
 * CityWeather observer and its first load, click listeners, then the icon adapter. Weather arrives
 * through onUpdate, either pushed by ProtocolManager or from the first load's onSuccess, and is
 * kept in mCityWeather. Drawing goes through refreshData, which onStart enables and onStop
 * disables through mNeedRefresh, so data that arrives while the widget is stopped is stored and
 * shown at the next onStart.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.protocol.IProtocol;
import com.renrafen.launcher.lib.protocol.base.protocol.ProtocolManager;
import com.renrafen.launcher.lib.protocol.data.base.CalendarProtocol;
import com.renrafen.launcher.lib.protocol.data.base.ClockProtocol;
import com.renrafen.launcher.lib.protocol.data.cityWeather.CityWeather;
import com.renrafen.launcher.lib.protocol.data.weather.WeatherData;
import com.renrafen.launcher.lib.protocol.data.weather.icon.IWeatherIconAdapter;
import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class SkinWidgetDefault extends AbsSkinDefaultWidget implements ProtocolManager.IProtocolObserver {


    public TextView mTvDate;
    public TextView mTvTime;
    public TextView mTvTemp;
    public ImageView mIvWeatherIcon;
    public LinearLayout mTempLayout;

    public SkinWidgetDefault(Context context, Context selfContext) {
        super(context, selfContext);
    }

    /**
     * True only between onStart and onStop. While it is false, refreshData returns at once, so
     * weather received before onStart or after onStop is kept in mCityWeather but not drawn.
     */
    public boolean mNeedRefresh = false;

    /**
     * The last CityWeather received with isCurrent set. It stays null until the first such update,
     * and refreshWeather shows N/A while it is null.
     */
    public CityWeather mCityWeather;
    /**
     * Created once by initWeatherConfig and passed to WeatherData. The null check there stops a
     * repeated onCreate from building a second adapter.
     */
    public IWeatherIconAdapter mIconAdapter;


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onLatticeChange(int launcherHeight, int launcherWidth, int leftMargin, int topMargin, int screenWidth, int screenHeight) {

    }

    private void updateHeight(int launcherWidth, int launcherHeight) {
    }

    @Override
    public void onCreate(int launcherHeight, int launcherWidth, int leftMargin, int topMargin) {
        // The receiver is registered on the self context, and onDestroy unregisters it on the same
        // context, so the two calls must stay paired.
        mTimeReceiver = new TimeTickerReceiver(this);
        mTimeReceiver.register(getSelfContext());

        setContentView(R.layout.g3n9_skin_widget);

        // findViews must run before initData and initEvent, because both of them use the looked-up
        // text views and layout directly.
        findViews();
        initData();
        initProtocol();
        initEvent();
        initWeatherConfig();

    }

    public TimeTickerReceiver mTimeReceiver;


    @Override
    public void onDestroy() {
        mTimeReceiver.unregister(getSelfContext());
        // Removes the CityWeather subscription that initProtocol registered, so onUpdate is no
        // longer called for this widget.
        ProtocolManager.getInstance().unregisterSubject(CityWeather.class,this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getWidth and getHeight are read after super.onLayout, so they already reflect the new
        // bounds.
        if (changed) {
            updateHeight(getWidth(), getHeight());
        }
    }

    private void findViews() {
        mIvWeatherIcon = findViewById(R.id.iv_skin_weather_icon);

        mTvTime = findViewById(R.id.tv_skin_time);

        mTvDate = findViewById(R.id.tv_skin_date);

        mTvTemp = findViewById(R.id.tv_skin_weather_temp);

        mTempLayout = findViewById(R.id.temp_layout);
    }

    private void initData() {
        // One light font from the assets is applied to the date, temperature and time text.
        Typeface typeface = Typeface.createFromAsset(getContext().
                getAssets(), "Helvetica_LT_45_Light.ttf");
        if (typeface != null) {
            mTvDate.setTypeface(typeface);
            mTvTemp.setTypeface(typeface);
            mTvTime.setTypeface(typeface);
        }
    }

    @Override
    public void onStart() {
        // The flag must be set before calling refreshData; in the other order the call would
        // return without drawing.
        mNeedRefresh = true;
        refreshData();
    }

    @Override
    public void onStop() {
        mNeedRefresh = false;
    }


    private void initEvent() {

        // Each tap sends a MODE_OPEN request with no bundle and no result callback. The time view
        // requests ClockProtocol, the temperature layout requests CityWeather, and the date view
        // requests CalendarProtocol.
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(ClockProtocol.class, ProtocolManager.MODE_OPEN
                        , null, null);
            }
        });

        mTempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(CityWeather.class, ProtocolManager.MODE_OPEN, null, null);
            }
        });

        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(
                        CalendarProtocol.class, ProtocolManager.MODE_OPEN, null, null);
            }
        });
    }


    /**
     * 设备初始化的手否需要回调的数据
     */
    private void initProtocol() {
        //天气数据
        ProtocolManager.getInstance().registerSubject(CityWeather.class, this);
        // Requests a MODE_LOAD of the current-city weather by setting current to true in the
        // bundle. onSuccess sends the result through the same onUpdate path as pushed data, while
        // completion and errors are only logged.
        ProtocolManager.getInstance().requestProtocolData(CityWeather.class, ProtocolManager.MODE_LOAD,
                new CityWeather.BundleBuilder().setCurrent(true).build(),
                new ProtocolManager.IProtocolDataResult() {
                    @Override
                    public void onComplete() {
                        Debug.showLog("load data onComplete");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Debug.showLog("load data onError");
                    }

                    @Override
                    public void onSuccess(IProtocol iProtocol) {
                        Debug.showLog("load data onSuccess");
                        onUpdate(SkinWidgetDefault.this, iProtocol);
                    }
                });


    }

    private void initWeatherConfig() {
        if (mIconAdapter != null)return;
        mIconAdapter = new IWeatherIconAdapter() {
            @Override
            public int getIconRes(Context context, int weatherCode, boolean isDayTime) {
                // Codes not listed fall to the unknown icon. Only some groups look at isDayTime:
                // code 13 at night returns big_rain_n, while code 12 returns big_rain_n whatever
                // the time.
                switch (weatherCode) {
                    case 1:
                        return R.drawable.g3n9_wic_clear_d;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 34:
                    case 36:
                    case 38:
                        if (isDayTime) {
                            return R.drawable.g3n9_wic_cloudy_d;
                        } else {
                            return R.drawable.g3n9_wic_cloudy_n;
                        }
                    case 5:
                    case 11:
                    case 37:
                        return R.drawable.g3n9_wic_fog_mist;
                    case 12:
                    case 18:
                    case 29:
                        return R.drawable.g3n9_wic_big_rain_n;

                    case 13:
                    case 40:
                    case 42:
                        if (isDayTime) {
                            return R.drawable.g3n9_wic_big_rain_d;
                        } else {
                            return R.drawable.g3n9_wic_big_rain_n;
                        }
                    case 14:
                    case 15:
                        return R.drawable.g3n9_wic_storm;
                    case 16:
                    case 17:
                        return R.drawable.g3n9_wic_thunder;
                    case 19:
                    case 22:
                    case 23:
                    case 24:
                    case 43:
                    case 44:
                        if (isDayTime) {
                            return R.drawable.g3n9_wic_snow_d;
                        } else {
                            return R.drawable.g3n9_wic_snow_n;
                        }
                    case 20:
                    case 21:
                        if (isDayTime) {
                            return R.drawable.g3n9_wic_snow_d;
                        } else {
                            return R.drawable.g3n9_wic_snow_n;
                        }
                    case 25:
                        return R.drawable.g3n9_wic_hail;
                    case 26:
                        return R.drawable.g3n9_wic_sleet;
                    case 30:
                        return R.drawable.g3n9_wic_veryhot;
                    case 31:
                        return R.drawable.g3n9_wic_hail;
                    case 32:
                        return R.drawable.g3n9_wic_storm;
                    case 33:
                    case 35:
                        return R.drawable.g3n9_wic_cloudy_n;
                    case 39:
                        return R.drawable.g3n9_wic_big_rain_d;
                    case 41:
                        return R.drawable.g3n9_wic_big_rain_n;
                    default:
                        return R.drawable.g3n9_wic_unknow;
                }
            }
        };
        // The adapter goes to WeatherData through a static setter rather than being kept only on
        // this widget.
        WeatherData.setWeatherIconAdapter(mIconAdapter);
    }

    @Override
    public void onUpdate(ProtocolManager.IProtocolObserver iProtocolObserver, IProtocol iProtocol) {
        // Anything other than a CityWeather with isCurrent set is only logged, so a non-current
        // city entry never replaces mCityWeather.
        if (iProtocol instanceof CityWeather) {
            CityWeather cw = (CityWeather) iProtocol;
            if (cw.isCurrent()) {
                mCityWeather = cw;
                refreshData();
            }
        }
        Debug.showLog("IProtocolObserver onUpdate " + iProtocol);
    }


    /**
     * Retries findViews once if any text view is missing. It returns true when one is still
     * missing, and refreshData then skips drawing instead of dereferencing null.
     */
    private boolean checkTextViewNull() {
        if (mTvDate == null || mTvTime == null || mTvTemp == null) {
            findViews();
        }
        return mTvDate == null || mTvTime == null || mTvTemp == null;
    }


    public void refreshData(){
        if (!mNeedRefresh)return;

        if (checkTextViewNull()) {
            return;
        }

        refreshTime();
        refreshWeather();
    }


    private void refreshTime() {
        try {
            // Locale.US keeps English weekday abbreviations and ASCII digits whatever the device
            // locale. The date reads weekday, comma, then month/day, and HH gives 24-hour time, so
            // 9:07 pm shows as 21:07.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd", Locale.US);
            mTvDate.setText(dateFormat.format(new Date()));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            mTvTime.setText(timeFormat.format(new Date()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    public void refreshWeather() {
        String temperature = null;
        int weatherIconRes = 0;
        // Both the missing-or-not-current case and the unusable-data case fall back to the unknown
        // icon and N/A.
        if (mCityWeather != null && mCityWeather.isCurrent()) {
            WeatherData weatherData = mCityWeather.weatherData;
            if (weatherData != null && weatherData.canUse) {
                WeatherData.CurrentConditions current = weatherData.currentConditions;
                String tempUnit = "";
                // The unit symbol in WeatherData.sTempUnit, which CityWeather.revertJson copies
                // from the last restored weather, is rewritten as °C or °F. Any other value adds
                // no suffix, so a temperature text of 23 under Celsius becomes 23°C.
                if (TextUtils.equals(WeatherData.sTempUnit, "\u2103")) {
                    tempUnit = "°C";
                } else if (TextUtils.equals(WeatherData.sTempUnit, "\u2109")) {
                    tempUnit = "°F";
                }
                temperature = current.showTemperature(getSelfContext()) + tempUnit;
                weatherIconRes = current.showWeatherIconRes(getSelfContext());
            } else {
                weatherIconRes = R.drawable.g3n9_wic_unknow;
                temperature = "N/A";
            }
        } else {
            weatherIconRes = R.drawable.g3n9_wic_unknow;
            temperature = "N/A";
        }
        mTvTemp.setText(temperature);
        mIvWeatherIcon.setImageResource(weatherIconRes);
    }

}
