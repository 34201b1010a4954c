/*
 * Sets the activity_main layout and adds an options menu whose one checkable item stores the
 * display unit under the "displayUnitPreference" key in the preferences file named by
 * CalculatorFragment.PREFS_NAME. Building the menu reads that value into the check mark, and
 * selecting the item flips the mark and writes the new state back.
 */
package com.elberen.fueleconomycalculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    
    // One checkable item chooses the calculator's display unit: checked means MPG, unchecked L/100km.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SharedPreferences settings = getSharedPreferences(CalculatorFragment.PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when nothing is stored, so MPG is shown on first run.
        menu.findItem(R.id.display_mpg).setChecked(settings.getBoolean("displayUnitPreference", true));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.display_mpg) {
            // Android does not flip a checkable menu item by itself, so the new state is set here
            // before it is saved.
            item.setChecked(!item.isChecked());
            SharedPreferences settings = getSharedPreferences(CalculatorFragment.PREFS_NAME, MODE_PRIVATE);
            settings.edit().putBoolean("displayUnitPreference", item.isChecked()).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
