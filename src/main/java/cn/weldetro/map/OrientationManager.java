/*
 * Listens to the device orientation sensor and reports azimuth changes to a single listener. start
 * looks up the sensor and registers at UI rate; stop unregisters through the manager that start
 * fetched. setListener must be called before readings arrive.
 */
package cn.weldetro.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 获取方向传感器数据
 */
public class OrientationManager implements SensorEventListener{


    private Context context;
    private float lastAzimuth;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private OrientationListener listener;

    public OrientationManager(Context context) {
        this.context = context;
    }

    public void start(){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        if (orientationSensor != null) {
            // On a device without an orientation sensor nothing is registered, so no callback ever
            // fires.
            sensorManager.registerListener(this, orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop(){
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // lastAzimuth is updated on every reading, so a change is reported only when one
            // reading jumps by more than one degree: 10.0, then 10.8, then 11.5 produces no
            // callback.
            if (Math.abs(x - lastAzimuth) > 1) {
                listener.onOrientationChanged(x);
            }
            lastAzimuth = x;
        }
    }

    public static interface OrientationListener{
        public void onOrientationChanged(float x);
    }

    public void setListener(OrientationListener onOrientationListener) {
        this.listener = onOrientationListener;
    }
}
