/*
 * Reports the Bluetooth adapter's state and scan mode as one pipe-joined string. It does this
 * through a single lazily created instance that looks up its adapter once, when it is built.
 */
package com.baidu.location.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.baidu.location.LocationService;
import com.baidu.location.sdcard.LocationComponent;

public class BluetoothHelper implements LocationComponent {
    
    private static BluetoothHelper instance = null;
    private BluetoothAdapter adapter;
    
    public static BluetoothHelper getInstance() {
        if(instance == null) {
            instance = new BluetoothHelper();
        }
        return instance;
    }
    
    BluetoothHelper(){
        if(adapter == null) {
            // On API levels above 17 the adapter comes from the system BluetoothManager of the
            // service context; older levels fall back to the default adapter.
            if(Build.VERSION.SDK_INT > 17) {
                BluetoothManager bluetoothManager =
                        (BluetoothManager)LocationService.getServiceContext().getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager.getAdapter();
            }else {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }
    
    public String getStateDescription() {
        String adapterDescription;
        if(adapter != null) {
            adapterDescription = adapter.getState() + "|" + adapter.getScanMode();
        }else {
            // With no adapter both fields read -1, so callers always get two pipe-separated
            // numbers.
            adapterDescription = "-1|-1";
        }
        return adapterDescription;
    }

}
