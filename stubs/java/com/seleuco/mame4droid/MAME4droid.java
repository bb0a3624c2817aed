/* Stand-in for the MAME4droid emulator (an engine, not rebuilt here): it only shows which game it runs. */
package com.seleuco.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fc.nes.mame.baseClass;
import com.fc.nes.mame.myapplication;

import java.io.File;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Running " + myapplication.gameName + "\n" + baseClass.getDefaultROMsDIR()
                + File.separator + "roms" + File.separator + myapplication.gameName + ".zip");
        setContentView(text);
    }
}
